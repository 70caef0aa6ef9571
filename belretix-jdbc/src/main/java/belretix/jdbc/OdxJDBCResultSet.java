/*
 * Walks the rows of one client result by a current row number. next and absolute move that number
 * and ask the client result whether the row is held, which fetches more blocks from the server as
 * needed; getString reads a column of the current row. Only next, getString(int), beforeFirst,
 * absolute, getRow, getMetaData and close work, and every other ResultSet method throws
 * SQLFeatureNotSupportedException. Moving back needs no new fetch because the client result keeps
 * every row it has fetched. The row number is the only state held here; rows, column descriptions
 * and the cursor belong to the client result.
 */
package belretix.jdbc;

import java.sql.*;

import belretix.client.OdxCLJResultSet;
import belretix.client.OdxCLJTrace;

/**
 * Read-only, scroll-insensitive rows over an OdxCLJResultSet. The current row is numbered from 1:
 * 0 stands before the first row, and a number past the last row stands after it.
 */
public final class OdxJDBCResultSet implements ResultSet {

  /**
   * Also handed to each metadata object getMetaData builds; this class only reads from it and
   * closes it.
   */
  private OdxCLJResultSet m_oaResultSet;
  /**
   * 0 before the first row. next adds 1 on every call, even past the end, so after the last row it
   * keeps growing and each further next answers false.
   */
  private int m_row;

  /**
   * Starts before the first row; nothing is fetched until next, absolute or getRow asks for a row.
   */
  protected OdxJDBCResultSet(OdxCLJResultSet resultSet) {
    OdxCLJTrace.print(this, null);
    m_oaResultSet = resultSet;
  }

// ------------------

/*
* JDBC Method declarations follow
*/

  public boolean next() throws SQLException {
    // hasRow asks the server for blocks of 64 rows until the new row is held or the cursor is
    // spent. With 100 rows and full blocks, the first next fetches rows 1 to 64 and the 65th
    // fetches 65 to 100. The 101st next makes a fetch that returns no rows, which closes the
    // cursor, and it answers false. On an update result there is no cursor, so next answers false
    // at once.
    return m_oaResultSet.hasRow(++m_row);
  }

  public String getString(int columnIndex) throws SQLException {
    // Valid only on a row that next or absolute answered true for. At row 0 or past the end, the
    // lookup at row - 1 falls outside the held list and throws IndexOutOfBoundsException rather
    // than SQLException. Columns count from 1, and a null string stands for SQL NULL.
    return m_oaResultSet.getString(m_row, columnIndex);
  }

  public void beforeFirst() throws SQLException {
    OdxCLJTrace.print("ResultSet.beforeFirst()");
    // Only resets the number. Rows already fetched are kept, so stepping through again with next
    // reads them from memory and reaches the server only past the last held row.
    m_row = 0;
  }

  /**
   * A negative row counts from the end, -1 being the last; past the first row the cursor stands
   * before it.
   */
  public boolean absolute(int row) throws SQLException {
    OdxCLJTrace.print("ResultSet.absolute(" + row + ")");
    // A negative row reads the full count first, which fetches every remaining row and closes the
    // cursor. With 10 rows, -1 gives 10 + 1 - 1 = 10, -3 gives 8 and -10 gives 1, while -11 and
    // -20 give 0, max clamping -9 to 0, so the cursor stands before the first row. A negative row
    // therefore never lands past the end.
    m_row = row < 0 ? Math.max(m_oaResultSet.getRowCount() + 1 + row, 0) : row;
    // A positive row past the end makes hasRow fetch every remaining row, closing the cursor, and
    // answers false with the cursor after the last row; absolute(0) answers false before the first
    // row.
    return m_oaResultSet.hasRow(m_row);
  }

  /**
   * 0 when there is no current row.
   */
  public int getRow() throws SQLException {
    // May fetch: a number beyond the held rows makes hasRow fetch until it is reached or the
    // cursor ends. Once next has run past the end, this answers 0.
    return m_oaResultSet.hasRow(m_row) ? m_row : 0;
  }

  public ResultSetMetaData getMetaData() throws SQLException {
    OdxCLJTrace.print("ResultSet.getMetaData()");
    // Each call builds a new metadata object over the same client result; none is cached.
    return new OdxJDBCResultSetMetaData(m_oaResultSet);
  }

  public void close() throws SQLException {
    OdxCLJTrace.print("ResultSet.close()");
    // Closes the native cursor through the client result, and only the first call does anything.
    // Rows already fetched can still be read with next and absolute, but none beyond them, since
    // fetch answers false once the cursor is closed.
    m_oaResultSet.close();
  }

  /**
   * afterLast throws, but absolute with any number past the row count leaves the cursor after the
   * last row.
   */
  public void afterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * There is no lookup by column label, so every getter taking a String throws; columns are
   * reached only by their index from 1.
   */
  public int findColumn(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * first throws; absolute(1) moves to the first row and answers whether one exists.
   */
  public boolean first() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Array getArray(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Array getArray(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.io.InputStream getAsciiStream(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.io.InputStream getAsciiStream(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.math.BigDecimal getBigDecimal(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.math.BigDecimal getBigDecimal(String p1, int p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Every typed getter throws, among them getInt, getDouble, getDate and getObject; values come
   * back only as text from getString(int), and callers convert them.
   */
  public java.math.BigDecimal getBigDecimal(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.math.BigDecimal getBigDecimal(int p1, int p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.io.InputStream getBinaryStream(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.io.InputStream getBinaryStream(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Blob getBlob(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Blob getBlob(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean getBoolean(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean getBoolean(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public byte getByte(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public byte getByte(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public byte[] getBytes(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public byte[] getBytes(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.io.Reader getCharacterStream(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.io.Reader getCharacterStream(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Clob getClob(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Clob getClob(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * getConcurrency and getType throw, so this object cannot be asked for its read-only,
   * scroll-insensitive modes.
   */
  public int getConcurrency() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Date getDate(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Date getDate(String p1, java.util.Calendar p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Date getDate(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Date getDate(int p1, java.util.Calendar p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public double getDouble(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public double getDouble(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getFetchDirection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Fetch size can be neither read nor set. The client result always asks for 64 rows per block
   * and only grows its transfer buffer when a row does not fit.
   */
  public int getFetchSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public float getFloat(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public float getFloat(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getInt(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getInt(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public long getLong(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public long getLong(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.io.Reader getNCharacterStream(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.io.Reader getNCharacterStream(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public NClob getNClob(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public NClob getNClob(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getNString(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getNString(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Object getObject(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public <T> T getObject(String p1, Class<T> p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Object getObject(String p1, java.util.Map<String, Class<?>> p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Object getObject(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public <T> T getObject(int p1, Class<T> p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Object getObject(int p1, java.util.Map<String, Class<?>> p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Ref getRef(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Ref getRef(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public RowId getRowId(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public RowId getRowId(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public SQLXML getSQLXML(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public SQLXML getSQLXML(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public short getShort(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public short getShort(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * getStatement throws; this object keeps no reference to the statement that made it.
   */
  public Statement getStatement() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getString(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(String p1, java.util.Calendar p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(int p1, java.util.Calendar p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(String p1, java.util.Calendar p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(int p1, java.util.Calendar p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getType() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.net.URL getURL(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.net.URL getURL(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.io.InputStream getUnicodeStream(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.io.InputStream getUnicodeStream(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * getWarnings and clearWarnings throw, so no warnings can be read from this object.
   */
  public SQLWarning getWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * isAfterLast, isBeforeFirst, isFirst and isLast all throw. getRow answers 0 at both ends
   * without telling them apart.
   */
  public boolean isAfterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isBeforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isClosed() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isWrapperFor(Class<?> p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * last throws; absolute(-1) reaches the last row, fetching every row to learn the count.
   */
  public boolean last() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * previous and relative throw. absolute(getRow() - 1) steps back from a current row, and from
   * row 1 it lands before the first. When there is no current row, though, getRow is 0, so this
   * becomes absolute(-1) and jumps to the last row.
   */
  public boolean previous() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean relative(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean rowDeleted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean rowInserted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean rowUpdated() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setFetchDirection(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setFetchSize(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * unwrap and isWrapperFor both throw, so the client result under this object cannot be reached
   * through them.
   */
  public <T> T unwrap(Class<T> p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Every update, insert and delete method from here down throws, so no change made through this
   * object reaches the server.
   */
  public void updateArray(String p1, Array p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateArray(int p1, Array p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(String p1, java.io.InputStream p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(String p1, java.io.InputStream p2, int p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(String p1, java.io.InputStream p2, long p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(int p1, java.io.InputStream p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(int p1, java.io.InputStream p2, int p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(int p1, java.io.InputStream p2, long p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBigDecimal(String p1, java.math.BigDecimal p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBigDecimal(int p1, java.math.BigDecimal p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(String p1, java.io.InputStream p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(String p1, java.io.InputStream p2, int p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(String p1, java.io.InputStream p2, long p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(int p1, java.io.InputStream p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(int p1, java.io.InputStream p2, int p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(int p1, java.io.InputStream p2, long p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(String p1, Blob p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(String p1, java.io.InputStream p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(String p1, java.io.InputStream p2, long p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(int p1, Blob p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(int p1, java.io.InputStream p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(int p1, java.io.InputStream p2, long p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBoolean(String p1, boolean p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBoolean(int p1, boolean p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateByte(String p1, byte p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateByte(int p1, byte p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBytes(String p1, byte[] p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBytes(int p1, byte[] p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(String p1, java.io.Reader p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(String p1, java.io.Reader p2, int p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(String p1, java.io.Reader p2, long p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(int p1, java.io.Reader p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(int p1, java.io.Reader p2, int p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(int p1, java.io.Reader p2, long p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(String p1, Clob p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(String p1, java.io.Reader p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(String p1, java.io.Reader p2, long p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(int p1, Clob p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(int p1, java.io.Reader p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(int p1, java.io.Reader p2, long p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateDate(String p1, Date p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateDate(int p1, Date p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateDouble(String p1, double p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateDouble(int p1, double p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateFloat(String p1, float p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateFloat(int p1, float p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateInt(String p1, int p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateInt(int p1, int p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateLong(String p1, long p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateLong(int p1, long p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(String p1, java.io.Reader p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(String p1, java.io.Reader p2, long p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(int p1, java.io.Reader p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(int p1, java.io.Reader p2, long p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(String p1, NClob p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(String p1, java.io.Reader p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(String p1, java.io.Reader p2, long p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(int p1, NClob p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(int p1, java.io.Reader p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(int p1, java.io.Reader p2, long p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNString(String p1, String p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNString(int p1, String p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNull(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNull(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(String p1, Object p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(String p1, Object p2, int p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(int p1, Object p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(int p1, Object p2, int p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRef(String p1, Ref p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRef(int p1, Ref p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRowId(String p1, RowId p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRowId(int p1, RowId p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateSQLXML(String p1, SQLXML p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateSQLXML(int p1, SQLXML p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateShort(String p1, short p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateShort(int p1, short p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateString(String p1, String p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateString(int p1, String p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateTime(String p1, Time p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateTime(int p1, Time p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateTimestamp(String p1, Timestamp p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateTimestamp(int p1, Timestamp p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * wasNull throws; a SQL NULL shows instead as a null return from getString(int).
   */
  public boolean wasNull() throws SQLException { throw new SQLFeatureNotSupportedException(); }

} // class OdxJDBCResultSet

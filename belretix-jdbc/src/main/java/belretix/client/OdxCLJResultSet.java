package belretix.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The result of one statement: for a query, the rows of its cursor, fetched in blocks and kept so
 * the result can be read again from any row, and the server's descriptions of its columns; for an
 * update, the count of rows it changed. Rows and columns are numbered from 1.
 */
public class OdxCLJResultSet {

  private static final int FETCH_COUNT = 64;

  /** Null once the cursor is closed: after close, or when every row has been fetched. */
  private OdxCLJStatus m_status;
  private byte[] m_select;
  private int m_columnCount;
  private int m_updateCount = -1;
  private List<String[]> m_rows = new ArrayList<String[]>();
  private byte[] m_transfer = new byte[16384];

  /**
   * Runs the statement on the connection, replacing the cursor it had.
   */
  public OdxCLJResultSet(OdxCLJStatus status, String statement) throws OdxCLJException {
    OdxCLJTrace.print(this, "execute");
    m_select = status.executeSQL(statement, null, 0);
    if (status.getStatusUpdateFlag() != 0) {
      m_updateCount = status.getStatusCount();
    } else {
      m_status = status;
      m_columnCount = status.getStatusColumnCount();
    }
  }

// ------------------

  /**
   * The count of rows the statement changed, -1 when it gave rows.
   */
  public int getUpdateCount() { return m_updateCount; }

  /**
   * Fetches until the row is held or the cursor has no more; false for a row the result lacks.
   */
  public boolean hasRow(int row) throws OdxCLJException {
    while (row > m_rows.size() && fetch()) {
    }
    return row > 0 && row <= m_rows.size();
  }

  public int getRowCount() throws OdxCLJException {
    while (fetch()) {
    }
    return m_rows.size();
  }

  /**
   * The value as text, null for SQL NULL, of a row hasRow has answered true for.
   */
  public String getString(int row, int column) {
    return m_rows.get(row - 1)[column - 1];
  }

  public void close() throws OdxCLJException {
    OdxCLJTrace.print(this, "close");
    if (m_status != null) {
      OdxCLJStatus status = m_status;
      m_status = null;
      status.closeCursor();
    }
  }

  /**
   * Fetches the next block; a transfer buffer too small for a row is grown to the size the server
   * asks for. The cursor is closed once it has no more rows.
   */
  private boolean fetch() throws OdxCLJException {
    if (m_status == null)
      return false;
    try {
      m_status.fetch(m_select, FETCH_COUNT, m_transfer);
    } catch (OdxCLJException e) {
      if (e.getErrorCode() != OdxCLJNative.TRANSFER_TOO_SMALL)
        throw e;
      m_transfer = new byte[m_status.getStatusBufferLength()];
      m_status.fetch(m_select, FETCH_COUNT, m_transfer);
    }
    int count = m_status.getStatusCount();
    m_rows.addAll(Arrays.asList(OdxCLJNative.getRows(m_transfer, count, m_columnCount)));
    if (count == 0)
      close();
    return count > 0;
  }

// ------------------ column descriptions

  public int getColumnCount() { return m_columnCount; }

  public int getColumnDatatype(int column) {
    return OdxCLJNative.getColumnNumber(m_select, column, OdxCLJNative.DATATYPE);
  }

  public int getColumnDisplaySize(int column) {
    return OdxCLJNative.getColumnNumber(m_select, column, OdxCLJNative.DISPLAY_SIZE);
  }

  public int getPrecision(int column) {
    return OdxCLJNative.getColumnNumber(m_select, column, OdxCLJNative.PRECISION);
  }

  public int getScale(int column) {
    return OdxCLJNative.getColumnNumber(m_select, column, OdxCLJNative.SCALE);
  }

  public boolean isReadOnly(int column) {
    return OdxCLJNative.getColumnNumber(m_select, column, OdxCLJNative.READ_ONLY) != 0;
  }

  public String getColumnName(int column) {
    return OdxCLJNative.getColumnText(m_select, column, OdxCLJNative.NAME);
  }

  public String getColumnLabel(int column) {
    return OdxCLJNative.getColumnText(m_select, column, OdxCLJNative.LABEL);
  }

  public String getColumnTable(int column) {
    return OdxCLJNative.getColumnText(m_select, column, OdxCLJNative.TABLE);
  }

  public String getColumnDatabase(int column) {
    return OdxCLJNative.getColumnText(m_select, column, OdxCLJNative.DATABASE);
  }

  public String getColumnEnvironment(int column) {
    return OdxCLJNative.getColumnText(m_select, column, OdxCLJNative.ENVIRONMENT);
  }

} // class OdxCLJResultSet

/*
 * Adapts one OdxCLJResultSet to the JDBC ResultSetMetaData interface. Column count, labels, names,
 * display size, precision, scale, table, database, environment and read-only state are forwarded
 * to the wrapped result set by column number. Auto-increment, case sensitivity, searchability,
 * currency and definite writability are answered without consulting it. The type code from
 * getColumnDatatype feeds isSigned directly, and feeds getColumnTypeName and getColumnClassName
 * through getColumnType, each mapping java.sql.Types codes in its own switch. No check of
 * columnNumber happens here, so range handling rests entirely with the wrapped result set.
 */
package belretix.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;

import belretix.client.OdxCLJResultSet;
import belretix.client.OdxCLJTrace;

/**
 * Answers column metadata from an OdxCLJResultSet. Several answers are fixed constants that ignore
 * columnNumber.
 */
public final class OdxJDBCResultSetMetaData implements ResultSetMetaData {

  /**
   * Set only by the constructor and never replaced; every non-constant answer reads through this
   * reference.
   */
  private OdxCLJResultSet m_oaResultSet;

  protected OdxJDBCResultSetMetaData(OdxCLJResultSet resultSet) {
    OdxCLJTrace.print(this, null);
    // A null argument is stored as is and surfaces as a NullPointerException on the first
    // delegating call, not here.
    m_oaResultSet = resultSet;
  }

// ------------------

  protected void dump() {
    // Writes the string forms of this object and of the wrapped result set to the trace output
    // only; nothing is returned or changed.
    OdxCLJTrace.print("Inside " + this);
    OdxCLJTrace.print(" - " + m_oaResultSet);
  }

// ------------------

/*
* JDBC Method declarations follow
*/

  public int getColumnCount() throws SQLException {
    return m_oaResultSet.getColumnCount();
  }

  /**
   * This and the fixed answers below it ignore columnNumber, so even an out-of-range number
   * returns normally instead of throwing.
   */
  public boolean isAutoIncrement(int columnNumber) throws SQLException {
    return false;
  }

  public boolean isCaseSensitive(int columnNumber) throws SQLException {
    return false;
  }

  public boolean isSearchable(int columnNumber) throws SQLException {
    return true;
  }

  public boolean isCurrency(int columnNumber) throws SQLException {
    return false;
  }

  /**
   * Nullability is not tracked per column, so every column reports unknown.
   */
  public int isNullable(int columnNumber) throws SQLException {
    return columnNullableUnknown;
  }

  public boolean isSigned(int columnNumber) throws SQLException {
    boolean signed = false;
    // Only FLOAT, REAL and the integer types count as signed; every other type code reports false.
    switch(m_oaResultSet.getColumnDatatype(columnNumber)) {
      case Types.BIGINT:
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.FLOAT:
      case Types.REAL:
      case Types.TINYINT:
        signed = true;
        break;
    }
    return signed;
  }

  public int getColumnDisplaySize(int columnNumber) throws SQLException {
    return m_oaResultSet.getColumnDisplaySize(columnNumber);
  }

  public String getColumnLabel(int columnNumber) throws SQLException {
    return m_oaResultSet.getColumnLabel(columnNumber);
  }

  public String getColumnName(int columnNumber) throws SQLException {
    return m_oaResultSet.getColumnName(columnNumber);
  }

  /**
   * The JDBC schema is the column's database.
   */
  public String getSchemaName(int columnNumber) throws SQLException {
    return m_oaResultSet.getColumnDatabase(columnNumber);
  }

  public int getPrecision(int columnNumber) throws SQLException {
    return m_oaResultSet.getPrecision(columnNumber);
  }

  public int getScale(int columnNumber) throws SQLException {
    return m_oaResultSet.getScale(columnNumber);
  }

  public String getTableName(int columnNumber) throws SQLException {
    return m_oaResultSet.getColumnTable(columnNumber);
  }

  /**
   * The JDBC catalog is the column's environment.
   */
  public String getCatalogName(int columnNumber) throws SQLException {
    return m_oaResultSet.getColumnEnvironment(columnNumber);
  }

  public int getColumnType(int columnNumber) throws SQLException {
    // This single code drives both getColumnTypeName and getColumnClassName, so a type code newly
    // produced by the result set must be added to both switches, or it reports "UNKNOWN" and a
    // null class name.
    return m_oaResultSet.getColumnDatatype(columnNumber);
  }

  public String getColumnTypeName(int columnNumber) throws SQLException {
    String columnType;
    // Names are coarser than type codes: every integer width reports "INTEGER", REAL and FLOAT
    // both report "FLOAT", TIMESTAMP reports "DATETIME", and any unlisted code "UNKNOWN".
    switch(getColumnType(columnNumber)) 
    {
      case Types.BINARY:
        columnType = "BINARY";
        break;
      case Types.CHAR:
        columnType = "CHAR";
        break;
      case Types.INTEGER:
      case Types.TINYINT:
      case Types.BIGINT:
      case Types.SMALLINT:
        columnType = "INTEGER";
        break;
      case Types.REAL:
      case Types.FLOAT:
        columnType = "FLOAT";
        break;
      case Types.DATE:
        columnType = "DATE";
        break;
      case Types.TIME:
        columnType = "TIME";
        break;
      case Types.TIMESTAMP:
        columnType = "DATETIME" ;
        break;
      case Types.VARCHAR:
        columnType = "VARCHAR";
        break;
      case Types.BIT:
        // BIT is named "BOOLEAN" here and mapped to java.lang.Boolean in getColumnClassName, so
        // both switches treat it as a truth value.
        columnType = "BOOLEAN";
        break;
      default:
        columnType = "UNKNOWN";
        break;
    }

    return columnType;
  }

  public boolean isReadOnly(int columnNumber) throws SQLException {
    // Each call asks the result set afresh, so isReadOnly and isWritable stay consistent only as
    // long as its answer for a column does not change between calls.
    return m_oaResultSet.isReadOnly(columnNumber);
  }

  /**
   * Always the inverse of isReadOnly, while isDefinitelyWritable stays false regardless.
   */
  public boolean isWritable(int columnNumber) throws SQLException {
    return !m_oaResultSet.isReadOnly(columnNumber);
  }

  public boolean isDefinitelyWritable(int columnNumber) throws SQLException {
    return false;
  }

  public String getColumnClassName(int columnNumber) throws SQLException {
    String columnClassName = null;
    // FLOAT maps to Double and REAL to Float; any type code not listed returns null rather than a
    // class name.
    switch(getColumnType(columnNumber)) 
    {
      case Types.CHAR:
      case Types.VARCHAR:
        columnClassName = "java.lang.String";
        break;
      case Types.FLOAT:
        // Worked case: a FLOAT column is named "FLOAT" with class Double, and a REAL column is
        // also named "FLOAT" but has class Float, so only the class name keeps the two apart.
        columnClassName = "java.lang.Double";
        break;
      case Types.REAL:
        columnClassName = "java.lang.Float";
        break;
      case Types.INTEGER:
        columnClassName = "java.lang.Integer";
        break;
      case Types.TINYINT:
        columnClassName = "java.lang.Byte";
        break;
      case Types.BINARY:
        // "[B" is what byte[].class.getName() returns, so Class.forName on this string yields the
        // byte array class.
        columnClassName = "[B";
        break;
      case Types.SMALLINT:
        columnClassName = "java.lang.Short";
        break;
      case Types.BIGINT:
        columnClassName = "java.lang.Long";
        break;
      case Types.DATE:
        columnClassName = "java.sql.Date";
        break;
      case Types.TIME:
        columnClassName = "java.sql.Time";
        break;
      case Types.TIMESTAMP:
        columnClassName = "java.sql.Timestamp" ;
        break;
      case Types.BIT:
        columnClassName = "java.lang.Boolean";
        break;
      default:
        columnClassName = null;
        break;
    }

    return columnClassName;
  }

  /**
   * Both wrapper methods throw for any interface, isWrapperFor included, so a caller probing for a
   * vendor interface must catch SQLFeatureNotSupportedException instead of testing a boolean.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }

} // class OdxJDBCResultSetMetaData

/*
 * Runs SQL through an OdxCLJResultSet built on the status given at construction, and keeps either
 * a wrapping OdxJDBCResultSet or an update count from the latest run. execute first resets both
 * through close, then builds the native result and reads its update count: -1 means rows, anything
 * else means an update. getResultSet and getUpdateCount only report that state. All other
 * Statement methods throw SQLFeatureNotSupportedException, executeQuery and executeUpdate among
 * them, so callers run SQL with execute(String) and then read the getters.
 */
package belretix.jdbc;

import java.sql.*;

import belretix.client.OdxCLJResultSet;
import belretix.client.OdxCLJStatus;
import belretix.client.OdxCLJTrace;

/**
 * Runs SQL on its connection's native connection. Each execute closes the result the one before
 * gave.
 */
public final class OdxJDBCStatement implements Statement {

  /**
   * Handed to every OdxCLJResultSet this statement builds, so each execute runs on the same status
   * object.
   */
  private OdxCLJStatus m_status;
  /**
   * Non-null only while the latest execute returned rows; null before any execute, after an
   * update, after close and after a failed execute.
   */
  private OdxJDBCResultSet m_resultSet;
  /**
   * Starting at -1 makes the state before any execute read like "no update count", matching a null
   * result set.
   */
  private int m_updateCount = -1;

  /**
   * The class is final, so this protected constructor can only be called from code in the
   * belretix.jdbc package.
   */
  protected OdxJDBCStatement(OdxCLJStatus status) {
    OdxCLJTrace.print(this, null);
    m_status = status;
  }

// ------------------

/*
* JDBC Method declarations follow
*/

  public boolean execute(String sql) throws SQLException {
    OdxCLJTrace.print("Statement.execute(" + sql + ")");
    // Clearing first means a statement that throws below leaves null and -1 behind instead of the
    // earlier result, so the same Statement can run SQL again after an error.
    close();
    // Building the result runs the SQL, and its update count is read straight after; a server
    // error surfaces here as an SQLException.
    OdxCLJResultSet result = new OdxCLJResultSet(m_status, sql);
    m_updateCount = result.getUpdateCount();
    // Example: an insert of three rows gives 3 and no result set, so execute returns false; a
    // select gives -1 and gets wrapped, so it returns true.
    if (m_updateCount == -1)
      m_resultSet = new OdxJDBCResultSet(result);
    return m_resultSet != null;
  }

  /**
   * The rows the last execute gave, null after an update.
   */
  public ResultSet getResultSet() throws SQLException {
    OdxCLJTrace.print("Statement.getResultSet()");
    return m_resultSet;
  }

  /**
   * The count of rows the last execute changed, -1 when it gave rows.
   */
  public int getUpdateCount() throws SQLException {
    OdxCLJTrace.print("Statement.getUpdateCount()");
    return m_updateCount;
  }

  /**
   * Also called by every execute; it does not mark the statement closed, so a later execute still
   * works.
   */
  public void close() throws SQLException {
    OdxCLJTrace.print("Statement.close()");
    // The null check makes close harmless before any execute and when called twice in a row.
    if (m_resultSet != null)
      m_resultSet.close();
    m_resultSet = null;
    m_updateCount = -1;
  }

  public void addBatch(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void cancel() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void clearBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void closeOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String p1, String[] p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String p1, int p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String p1, int[] p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int[] executeBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet executeQuery(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String p1, String[] p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String p1, int p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String p1, int[] p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Connection getConnection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getFetchDirection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getFetchSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxFieldSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxRows() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean getMoreResults() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean getMoreResults(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getQueryTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getResultSetConcurrency() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getResultSetHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getResultSetType() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public SQLWarning getWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isCloseOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isClosed() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isPoolable() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isWrapperFor(Class<?> p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setCursorName(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setEscapeProcessing(boolean p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setFetchDirection(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setFetchSize(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setMaxFieldSize(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setMaxRows(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setPoolable(boolean p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setQueryTimeout(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public <T> T unwrap(Class<T> p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }

} // class OdxJDBCStatement

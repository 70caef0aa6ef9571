/*
 * Gives a JDBC Connection whose only working calls are the two-argument createStatement and close.
 * open takes a native connection from the pool under the datasource, user and password, and close
 * hands it back under the same datasource and properties. The class is final with a protected
 * constructor, so it is built from its own package, and open must run before createStatement;
 * until then, and after close, the native connection field is null. Every other Connection method
 * throws: the two setClientInfo forms throw SQLClientInfoException, and the rest throw
 * SQLFeatureNotSupportedException.
 */
package belretix.jdbc;

import java.sql.*;
import java.util.Properties;

import belretix.client.OdxCLJConnectionMgr;
import belretix.client.OdxCLJStatus;
import belretix.client.OdxCLJTrace;

/**
 * A connection to one datasource, over a native connection taken from the pool and handed back on
 * close.
 */
public final class OdxJDBCConnection implements Connection {

  /**
   * Null before open and after close; close tests it so a second close does not put the same
   * native connection into the pool twice.
   */
  private OdxCLJStatus m_status;
  private String m_dataSource;
  /**
   * Kept from open only so close can rebuild the pool key. release recomputes that key from the
   * datasource and from the user and password these properties hold at close time, so changing
   * them in between files the connection under a different key.
   */
  private Properties m_info;

  /**
   * Traces the new object alone, since a null message prints just the object; no native connection
   * is taken until open.
   */
  protected OdxJDBCConnection() {
    OdxCLJTrace.print(this, null);
  }

  /**
   * A free pooled connection with the same datasource, user and password is reused as it stands,
   * otherwise a new one connects; if getting it throws, no field is set and the object stays
   * unopened.
   */
  protected void open(String dataSource, Properties info) throws SQLException {
    OdxCLJTrace.print("Connection.open(" + dataSource + ")");
    m_status = OdxCLJConnectionMgr.getConnection(dataSource, info);
    m_dataSource = dataSource;
    m_info = info;
  }

// ------------------

/*
* JDBC Method declarations follow
*/

  /**
   * The statement's results are read-only and can be scrolled, whatever the arguments ask.
   */
  public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
    OdxCLJTrace.print("Connection.createStatement()");
    // The statement is handed this native connection itself, so every statement made here works
    // over that one connection; the type and concurrency arguments are not passed on.
    return new OdxJDBCStatement(m_status);
  }

  /**
   * Hands the native connection back to the pool; a second close does nothing.
   */
  public void close() throws SQLException {
    OdxCLJTrace.print("Connection.close()");
    if (m_status != null) {
      // release closes the connection's cursors before pooling it; if that throws, the field stays
      // set and a later close tries again.
      OdxCLJConnectionMgr.release(m_status, m_dataSource, m_info);
      m_status = null;
    }
  }

  public void abort(java.util.concurrent.Executor p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * No transaction control is offered: commit, both rollback forms, savepoints, auto-commit and
   * isolation all throw.
   */
  public void commit() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Array createArrayOf(String p1, Object[] p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * The no-argument form throws, so callers must use the two-argument createStatement even though
   * its values are ignored.
   */
  public Statement createStatement() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Statement createStatement(int p1, int p2, int p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Struct createStruct(String p1, Object[] p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean getAutoCommit() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getCatalog() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.util.Properties getClientInfo() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getClientInfo(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public DatabaseMetaData getMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getNetworkTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getSchema() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getTransactionIsolation() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.util.Map<String, Class<?>> getTypeMap() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public SQLWarning getWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * isClosed throws rather than reporting the null native connection, so callers must track
   * closing themselves.
   */
  public boolean isClosed() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isReadOnly() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isValid(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * isWrapperFor throws instead of answering false, so a check for wrapping before unwrap fails
   * with an exception.
   */
  public boolean isWrapperFor(Class<?> p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String nativeSQL(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public CallableStatement prepareCall(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public CallableStatement prepareCall(String p1, int p2, int p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public CallableStatement prepareCall(String p1, int p2, int p3, int p4) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * Every prepareStatement and prepareCall form throws; SQL reaches the server only through a
   * statement from createStatement.
   */
  public PreparedStatement prepareStatement(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String p1, String[] p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String p1, int p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String p1, int p2, int p3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String p1, int p2, int p3, int p4) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String p1, int[] p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void releaseSavepoint(Savepoint p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void rollback() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void rollback(Savepoint p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setAutoCommit(boolean p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setCatalog(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * These two throw SQLClientInfoException because Connection declares only that checked exception
   * for them, so SQLFeatureNotSupportedException cannot be thrown here.
   */
  public void setClientInfo(String p1, String p2) throws SQLClientInfoException { throw new SQLClientInfoException(); }
  public void setClientInfo(java.util.Properties p1) throws SQLClientInfoException { throw new SQLClientInfoException(); }
  public void setHoldability(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNetworkTimeout(java.util.concurrent.Executor p1, int p2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setReadOnly(boolean p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Savepoint setSavepoint(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setSchema(String p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setTransactionIsolation(int p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setTypeMap(java.util.Map<String, Class<?>> p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public <T> T unwrap(Class<T> p1) throws SQLException { throw new SQLFeatureNotSupportedException(); }

} // class OdxJDBCConnection

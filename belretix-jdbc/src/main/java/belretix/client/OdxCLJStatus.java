/*
 * Wraps one native client session: a handle from OdxCLJNative.createInstance plus a shared int
 * status array that every native call reads and writes. Most operations pass both to OdxCLJNative,
 * then read slot 0 (zero means success) and turn a failure into an OdxCLJException built from the
 * returned buffer. fetch, cancel, closeCursor and disconnect instead treat a non-null returned
 * buffer as the error. connect must run first, since it fills the endian, read-only, version and
 * catalog fields from its output buffer. Slot 6 holds the query cursor; executeUpdate swaps its
 * own cursor in and out, and closeCursor releases both cursors before disconnect does.
 */
package belretix.client;

import java.util.Enumeration;
import java.util.Properties;

public class OdxCLJStatus {

  public static final String VERSION = "4.0.1";
  public static final int MAJOR_VERSION = 4;
  public static final int MINOR_VERSION = 0;
  public static final int BUILD_VERSION = 1;

  private byte[] m_instance;
  /**
   * Passed into every native call, which writes results back into it. Slot 0 is the error code,
   * slot 6 the current cursor, and slot 7 carries the update cursor into closeCursor.
   */
  private int[] m_oaStatus;
  private int m_endian;
  private boolean m_readOnly;
  /**
   * Cursor used only by executeUpdate, kept apart from the query cursor in slot 6 so an update
   * does not replace an open result set.
   */
  private int m_updateCursor;
  private String m_oaVersion;
  private String m_environmentName;
  private String m_syscatName;
  /**
   * Filled once by getDatabaseCount and reused after that; disconnect does not clear it.
   */
  private byte[] m_databaseInfo;

  protected OdxCLJStatus() {
    m_oaStatus = OdxCLJNative.createStatus();
    m_instance = OdxCLJNative.createInstance();
  }			 

// ------------------

  private int[] getStatus() { return m_oaStatus; }
  private void setStatus(int[] status) { m_oaStatus = status; }

  protected int getErrorCode() { return m_oaStatus[0]; } 

  protected int getStatusCount() { return m_oaStatus[3]; } 

  public int getStatusBufferLength() { return m_oaStatus[4]; } 

  protected int getStatusCursor() { return m_oaStatus[6]; }
  protected int getStatusCPUTime() { return m_oaStatus[8]; }
  protected int getStatusElapsedTime() { return m_oaStatus[9]; }
  protected int getStatusParentCount() { return m_oaStatus[10]; }
  protected int getStatusPreIntersectCount() { return m_oaStatus[11]; }
  protected int getStatusColumnCount() { return m_oaStatus[12]; }
  protected int getStatusStatementId() { return m_oaStatus[13]; }
  protected int getStatusUpdateFlag() { return m_oaStatus[16]; }

  /**
   * Returns the previous slot 6 value so the caller can put it back after the native call.
   */
  private int replaceStatusCursor(int newCursor) {
    int tempCursor = m_oaStatus[6];
    m_oaStatus[6] = newCursor;
    return tempCursor;
  }

  protected int getEndian() { return m_endian; }
  protected boolean getReadOnly() { return m_readOnly; }

  protected String getErrorMessage() { 
    return OdxCLJNative.getErrorMessage(m_instance, m_oaStatus); 
  }

  /**
   * Needs no session: the message is looked up from the code alone.
   */
  protected static String getErrorMessage(int errorCode) {
    return OdxCLJNative.getStaticErrorMessage(errorCode);
  }

  private void trace(String message) { OdxCLJTrace.print(this, message); }

// ------------------

  protected static String makeOptionString(Properties options) {
    if (options == null)
      return "";

    StringBuffer buffer = new StringBuffer();

    Enumeration keyList = options.propertyNames();
    while (keyList.hasMoreElements()) {
      String key = (String)keyList.nextElement();
      if (!(key.equalsIgnoreCase("user") ||
            key.equalsIgnoreCase("password"))) {
        String value = options.getProperty(key);
	if (value != null) {
	  buffer.append(",").append(key).append("='").append(value).append("'");
	}
      }
    }

    if (buffer.length() == 0)
      return "";
    else
      return buffer.toString();
  }

  protected void connect(String url, Properties properties) 
           throws OdxCLJException {

    trace("connect");

    // If properties lacks these keys, getProperty returns null, so the native call can receive
    // null rather than "".
    String user = "";
    String password = "";
    if (properties != null) {
      user = properties.getProperty("user");
      password = properties.getProperty("password");
    }

    String oaOptions = makeOptionString(properties);

    // Added even when no options were built. With ",timeout='30'" the result is ",timeout='30'
    // HOSTOACONNECTOPTIONS='CLIENT=JDBC'".
    oaOptions += " HOSTOACONNECTOPTIONS='CLIENT=JDBC'";
    byte[] outputBuffer = OdxCLJNative.connect(url,
                                        oaOptions,
                                        m_oaStatus,
		                        user,
					password,
			                m_instance);
    // The session fields are read from the output buffer only on success.
    int returnCode = m_oaStatus[0];
    if (returnCode == 0) {
      m_endian = OdxCLJNative.getEndianFlag(outputBuffer);
      m_readOnly = OdxCLJNative.getReadOnlyFlag(outputBuffer);
      m_oaVersion = OdxCLJNative.getOaVersion(outputBuffer);
      m_environmentName = OdxCLJNative.getEnvironmentName(outputBuffer);
      m_syscatName = OdxCLJNative.getSyscatName(outputBuffer);

      trace("OA Version     : " + m_oaVersion);
      trace("Addin Version  : " + OdxCLJNative.getAddinVersion(outputBuffer));
      trace("ODBCSRV Version: " + OdxCLJNative.getOdbcSrvVersion(outputBuffer));

      outputBuffer = null;
    } else {
      // Releases native-side state before throwing; the result of this disconnect call is ignored.
      OdxCLJNative.disconnect(m_instance, m_oaStatus);
      throw new OdxCLJException(outputBuffer, returnCode);
    }
  }

  protected byte[] executeSQL(String statement,
		               Properties properties,
			   	       int prefetchCount)
            throws OdxCLJException {

    OdxCLJTrace.print("SQL: " + statement);

    String oaOptions = makeOptionString(properties);

    // Results come back in the returned buffer, and the query cursor stays in slot 6 for later
    // fetch and closeCursor calls.
    byte[] byteBuffer =
      OdxCLJNative.executeSQL(m_instance,
                       m_oaStatus,
		       oaOptions,
		       prefetchCount,
                       statement);
    if (m_oaStatus[0] == 0) {
      return byteBuffer;
    } else {
      throw new OdxCLJException(byteBuffer, m_oaStatus[0]);
    }
  }

  protected void executeUpdate(String statement) throws OdxCLJException {
    OdxCLJTrace.print("SQL: " + statement);

    // Puts the update cursor into slot 6 for the native call and keeps the query cursor aside.
    int tempCursor = replaceStatusCursor(m_updateCursor);

    byte[] byteBuffer =
      OdxCLJNative.executeSQL(m_instance,
                       m_oaStatus,
		       "",
		       0,
                       statement);

    // Saves whatever cursor the native call left in slot 6 as the update cursor and restores the
    // query cursor. This runs before the error check, so slot 6 is restored even when the update
    // fails.
    m_updateCursor = replaceStatusCursor(tempCursor);
    if (m_oaStatus[0] == 0) {
      byteBuffer = null;
    } else {
      throw new OdxCLJException(byteBuffer, m_oaStatus[0]);
    }
  }

  protected void fetch(byte[] selectArray,
                       int fetchCount,
                       byte[] transferData) 
            throws OdxCLJException {
    byte[] byteBuffer =
      OdxCLJNative.fetch(m_instance,
                           m_oaStatus,
                           fetchCount,
                           selectArray,
			   transferData);
    // A null return means success; the fetched rows are written into the passed arrays, and any
    // non-null buffer is the error data.
    if (byteBuffer == null) {
      // handled by reference
    } else {
      throw new OdxCLJException(byteBuffer, m_oaStatus[0]);
    }
  }

  protected String getVersion() { return m_oaVersion; }
  protected String getSyscatName() { return m_syscatName; }
  protected String getEnvironmentName() { return m_environmentName; }

  protected int getDatabaseCount() throws OdxCLJException{
    // Fetched lazily. On failure the field stays null, so the next call tries again.
    if (m_databaseInfo == null) {
      byte[] outputBuffer =
        OdxCLJNative.getDatabaseInfo(m_instance, m_oaStatus);
      if (m_oaStatus[0] == 0) {
        m_databaseInfo = outputBuffer;
      } else {
        throw new OdxCLJException(outputBuffer, m_oaStatus[0]);
      }
    }
    return OdxCLJNative.getInfoCount(m_databaseInfo);
  }

  /**
   * Reads the cached buffer, so getDatabaseCount must have succeeded first; otherwise null is
   * passed to the native reader.
   */
  protected String getDatabaseName(int databaseNumber) {
    return OdxCLJNative.getDatabaseName(m_databaseInfo, databaseNumber);
  }

  protected byte[] getTableInfo(String databaseCatalog,
                         String databaseSchema,
		         String tableName,
			 int maximumCount) 
             throws OdxCLJException{

    byte[] outputBuffer =
      OdxCLJNative.getTableInfo(m_instance,
		           m_oaStatus,
			   databaseCatalog,
			   databaseSchema,
			   tableName,
			   maximumCount);
    if (m_oaStatus[0] == 0) {
      return outputBuffer;
    } else {
      throw new OdxCLJException(outputBuffer, m_oaStatus[0]);
    }
  }

  protected byte[] getColumnInfo(String databaseCatalog,
			  String databaseSchema,
			  String tableName,
			  String columnName) 
             throws OdxCLJException{
    byte[] outputBuffer =
      OdxCLJNative.getColumnInfo(m_instance,
		          m_oaStatus,
			  databaseCatalog,
			  databaseSchema,
			  tableName,
			  columnName);
    if (m_oaStatus[0] == 0) {
      return outputBuffer;
    } else {
      throw new OdxCLJException(outputBuffer, m_oaStatus[0]);
    }
  }

  protected byte[] getIndexInfo(String databaseCatalog,
		         String databaseSchema,
		         String tableName,
		         boolean uniqueRequested,
			 boolean approximate)
             throws OdxCLJException{

    byte[] outputBuffer =
      OdxCLJNative.getIndexInfo(m_instance,
		         m_oaStatus,
		         databaseCatalog,
		         databaseSchema,
		         tableName,
			 uniqueRequested,
		         approximate);
    if (m_oaStatus[0] == 0) {
      return outputBuffer;
    } else {
      throw new OdxCLJException(outputBuffer, m_oaStatus[0]);
    }
  }

  protected byte[] getComponentInfo(String databaseCatalog,
		         String databaseSchema,
		         String tableName,
		         String componentName)
             throws OdxCLJException{

    byte[] outputBuffer =
      OdxCLJNative.getComponentInfo(m_instance,
		           m_oaStatus,
		           databaseCatalog,
		           databaseSchema,
		           tableName,
		           componentName);
    if (m_oaStatus[0] == 0) {
      return outputBuffer;
    } else {
      throw new OdxCLJException(outputBuffer, m_oaStatus[0]);
    }
  }

  protected void cancel() throws OdxCLJException {
    byte[] byteBuffer =
      OdxCLJNative.cancel(m_instance, m_oaStatus);
    if (byteBuffer == null) {
      // handled by reference
    } else {
      throw new OdxCLJException(byteBuffer, m_oaStatus[0]);
    }
  }

  protected void closeCursor() throws OdxCLJException {
    // The native close is called only when a query or update cursor is open.
    if (getStatusCursor() != 0 ||
        m_updateCursor != 0) {
      // Slot 7 hands the update cursor to the native side, so one call closes both cursors.
      m_oaStatus[7] = m_updateCursor;
      byte[] outputBuffer =
        OdxCLJNative.closeCursor(m_instance, m_oaStatus);
      if (outputBuffer != null) {
	throw new OdxCLJException(outputBuffer, m_oaStatus[0]);
      }
      // Both cursor ids are cleared only after a successful close. If the close throws, they
      // remain set and a later call tries again.
      m_updateCursor = 0;
      m_oaStatus[6] = 0;
    }
  }

  protected void disconnect() throws OdxCLJException {
    // If closing the cursors throws, the native disconnect is never reached.
    closeCursor();
    byte[] outputBuffer =
      OdxCLJNative.disconnect(m_instance, m_oaStatus);
    if (outputBuffer != null) {
      throw new OdxCLJException(outputBuffer, m_oaStatus[0]);
    } else {
      // Clears slots 5 and 6 and the error code so the array no longer reports a live cursor or a
      // stale error.
      m_oaStatus[5] = 0;
      m_oaStatus[6] = 0;
      m_oaStatus[0] = 0;
    }
  }

} // class OdxCLJStatus

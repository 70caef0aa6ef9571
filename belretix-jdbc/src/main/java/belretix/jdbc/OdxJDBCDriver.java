package belretix.jdbc;

import java.sql.Connection;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import belretix.client.OdxCLJConnectionMgr;
import belretix.client.OdxCLJException;
import belretix.client.OdxCLJStatus;
import belretix.client.OdxCLJTrace;

/**
 * Registered with DriverManager when the class loads; a registration failure is only traced, so
 * loading still completes.
 */
public final class OdxJDBCDriver implements java.sql.Driver {

  static {
    // Register the driver with the DriverManager
    try {
      OdxCLJTrace.print("Loading OdxJDBC class...");
      java.sql.DriverManager.registerDriver(new OdxJDBCDriver());
    } catch (SQLException e) {
      OdxCLJTrace.print("Unable to load or register OdxJDBC driver");
      OdxCLJTrace.print(e);
    }
  }

  // -----------------

  private static String getSubName(String URL) {
    // Returns everything after the second colon: "jdbc:belretix:host" gives "host"; with fewer than
    // two colons it gives "".
    int i = URL.indexOf(':');
    String subName = "";
    if (i >= 0) {
       i++;
       i = URL.indexOf(':', i);
       if (i >= 0) {
          subName = URL.substring(i + 1);
       }
    }
    return subName;
  }

  // -----------------

  public Connection connect(String url, Properties info) throws SQLException {
    OdxCLJTrace.print("Driver.connect(" + url + ")");

    // A URL this driver does not accept raises OdxCLJException 25517 instead of yielding a
    // connection.
    if (!acceptsURL(url))
    throw new OdxCLJException (25517);

    OdxJDBCConnection conn = new OdxJDBCConnection();
    conn.open(getSubName(url), info);
    return conn;
  }

  public boolean acceptsURL(String url) {
    OdxCLJTrace.print("Driver.acceptsURL(" + url + ")");

    // accept URLs that start with "jdbc:belretix:"
    String subname;
    // Both colons must be present and the first two segments must be "jdbc" and "belretix", case
    // ignored: "JDBC:Belretix:x" passes, "jdbc:belretix" is rejected. A null url throws
    // NullPointerException here.
    int i = url.indexOf(':');
    if (i >= 0) {
      subname = url.substring(0, i);
    } else {
      subname = "";
    }
    if (! subname.equalsIgnoreCase("jdbc")) {
      return false;
    }

    int start = i + 1;
    subname = "";
    i = url.indexOf(':', start);
    if (i >= 0) {
      subname = url.substring(start, i);
    }
    return subname.equalsIgnoreCase("belretix");
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  throws SQLException {

    OdxCLJTrace.print("Driver.getPropertyInfo(" + url + ")");
    // No connection properties are advertised, so tools get an empty array for any URL.
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() {
    return OdxCLJStatus.MAJOR_VERSION;
  }

  public int getMinorVersion() {
    return OdxCLJStatus.MINOR_VERSION;
  }

  public boolean jdbcCompliant() {
    return true;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }

  public static void closeConnectionPooling() throws OdxCLJException {
    OdxCLJConnectionMgr.close();
  }
}

package belretix.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The pool of native connections. A connection handed back stays connected and is handed out again
 * for the same datasource, user and password; close disconnects every one the pool holds. Safe for
 * many threads at once.
 */
public final class OdxCLJConnectionMgr {

  private static final Map<List<String>, List<OdxCLJStatus>> m_free =
    new HashMap<List<String>, List<OdxCLJStatus>>();

  private OdxCLJConnectionMgr() {}

  private static List<String> key(String dataSource, Properties info) {
    return Arrays.asList(dataSource, info.getProperty("user"), info.getProperty("password"));
  }

// ------------------

  public static OdxCLJStatus getConnection(String dataSource, Properties info)
         throws OdxCLJException {
    OdxCLJTrace.print("ConnectionMgr.getConnection(" + dataSource + ")");
    synchronized (m_free) {
      List<OdxCLJStatus> free = m_free.get(key(dataSource, info));
      if (free != null && !free.isEmpty())
        return free.remove(free.size() - 1);
    }
    OdxCLJStatus status = new OdxCLJStatus();
    status.connect(dataSource, info);
    return status;
  }

  /**
   * Takes back a connection that getConnection gave for this datasource and these properties,
   * closing its cursors.
   */
  public static void release(OdxCLJStatus status, String dataSource, Properties info)
         throws OdxCLJException {
    OdxCLJTrace.print("ConnectionMgr.release(" + dataSource + ")");
    status.closeCursor();
    synchronized (m_free) {
      m_free.computeIfAbsent(key(dataSource, info), k -> new ArrayList<OdxCLJStatus>()).add(status);
    }
  }

  public static void close() throws OdxCLJException {
    OdxCLJTrace.print("ConnectionMgr.close()");
    synchronized (m_free) {
      for (List<OdxCLJStatus> free : m_free.values())
        for (OdxCLJStatus status : free)
          status.disconnect();
      m_free.clear();
    }
  }

} // class OdxCLJConnectionMgr

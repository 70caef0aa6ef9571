/*
 * STAND-IN, not the product: the native client library and the server behind it cannot be had here.
 * This class takes their place in plain Java and hands the SQL work to an embedded H2 database.
 *
 * A datasource name is the path of an H2 database file (name.mv.db), relative to the working
 * directory; a name that names no existing database is refused. User and password go to H2 as given
 * (none as empty), so H2 checks them. Errors carry H2's code and message, or this stand-in's own
 * codes below.
 *
 * Status array (createStatus): slot 0 the error code (0 on success), 3 a count (rows fetched, or rows
 * an update changed), 4 a buffer length (bytes fetch wrote, or the bytes the next row needs), 6 the
 * query cursor, 7 the update cursor, 12 the column count, 16 the update flag (1 after an update).
 *
 * Buffers are ints (4 bytes, big-endian) and texts (an int byte length, -1 for NULL, then UTF-8):
 * - connect:        int endian flag (0: big-endian), int read-only flag, text server version,
 *                   text environment (H2's catalog), text system catalog, text addin version,
 *                   text ODBC server version
 * - select:         returned by executeSQL for a query; for each column: texts name, label, table,
 *                   database (H2's schema), environment; ints datatype (java.sql.Types), display
 *                   size, precision, scale, read-only flag
 * - transfer:       filled by fetch; for each row, each column's value as a text
 * - database info:  int count, then one text a database (H2's schemas), numbered from 1
 * - error:          the message text in UTF-8; slot 0 holds the code
 */
package belretix.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

public final class OdxCLJNative {

  /** The URL is not one the driver takes. */
  public static final int URL_NOT_ACCEPTED = 25517;
  /** The transfer buffer is too small for the next row; slot 4 holds the bytes it needs. */
  public static final int TRANSFER_TOO_SMALL = 25518;
  /** The call has no counterpart in this stand-in. */
  public static final int NOT_AVAILABLE = 25519;

  /** Fields of a select buffer column: texts... */
  public static final int NAME = 0, LABEL = 1, TABLE = 2, DATABASE = 3, ENVIRONMENT = 4;
  /** ...and numbers. */
  public static final int DATATYPE = 0, DISPLAY_SIZE = 1, PRECISION = 2, SCALE = 3, READ_ONLY = 4;

  /** One instance: its H2 connection, its open cursors and its last error. */
  private static final class Session {
    Connection m_connection;
    final Map<Integer, Cursor> m_cursors = new HashMap<>();
    int m_lastCursor;
    String m_lastError;

    void close(int cursor) throws SQLException {
      Cursor open = m_cursors.remove(cursor);
      if (open != null)
        open.m_rows.close();
    }
  }

  /** An open query: its rows, and a row read but not yet delivered because it did not fit. */
  private static final class Cursor {
    final ResultSet m_rows;
    final int m_columnCount;
    byte[] m_pending;

    Cursor(ResultSet rows, int columnCount) {
      m_rows = rows;
      m_columnCount = columnCount;
    }
  }

  private interface Call {
    byte[] run(Session session) throws SQLException;
  }

  /** Keyed by the instance array itself; arrays compare by identity. */
  private static final Map<byte[], Session> m_sessions =
    Collections.synchronizedMap(new WeakHashMap<>());

  private OdxCLJNative() {}

// ------------------ calls

  public static int[] createStatus() {
    return new int[17];
  }

  public static byte[] createInstance() {
    byte[] instance = new byte[0];
    m_sessions.put(instance, new Session());
    return instance;
  }

  public static byte[] connect(String dataSource, String options, int[] status,
                               String user, String password, byte[] instance) {
    // The options name only client settings, which H2 has no use for.
    return call(instance, status, session -> {
      Properties info = new Properties();
      info.setProperty("user", user == null ? "" : user);
      info.setProperty("password", password == null ? "" : password);
      session.m_connection = new org.h2.Driver().connect(
        "jdbc:h2:" + new File(dataSource).getAbsolutePath() + ";IFEXISTS=TRUE", info);
      DatabaseMetaData metaData = session.m_connection.getMetaData();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      put(out, 0);
      put(out, session.m_connection.isReadOnly() ? 1 : 0);
      put(out, metaData.getDatabaseProductName() + " " + metaData.getDatabaseProductVersion());
      put(out, session.m_connection.getCatalog());
      put(out, "INFORMATION_SCHEMA");
      put(out, metaData.getDriverVersion());
      put(out, metaData.getJDBCMajorVersion() + "." + metaData.getJDBCMinorVersion());
      return out.toByteArray();
    });
  }

  public static byte[] disconnect(byte[] instance, int[] status) {
    return call(instance, status, session -> {
      // A connect that failed leaves no connection to close.
      if (session.m_connection != null)
        session.m_connection.close();
      session.m_connection = null;
      session.m_cursors.clear();
      return null;
    });
  }

  /**
   * Runs one statement, closing the cursor in slot 6 first. A query opens a new cursor there and
   * returns its select buffer; an update sets the update flag and count and returns null. Rows are
   * never prefetched: they all come through fetch.
   */
  public static byte[] executeSQL(byte[] instance, int[] status, String options,
                                  int prefetchCount, String statement) {
    return call(instance, status, session -> {
      session.close(status[6]);
      status[6] = 0;
      Statement sql = session.m_connection.createStatement();
      if (sql.execute(statement))
        return open(session, status, sql.getResultSet());
      status[3] = sql.getUpdateCount();
      status[16] = 1;
      sql.close();
      return null;
    });
  }

  /**
   * Writes up to fetchCount whole rows of the cursor in slot 6 into transferData, as many as fit;
   * slot 3 says how many, 0 once the rows are all read. The cursor knows its columns, so the select
   * buffer is not read.
   */
  public static byte[] fetch(byte[] instance, int[] status, int fetchCount,
                             byte[] selectArray, byte[] transferData) {
    return call(instance, status, session -> {
      Cursor cursor = session.m_cursors.get(status[6]);
      int count = 0;
      int used = 0;
      while (count < fetchCount && (cursor.m_pending != null || cursor.m_rows.next())) {
        if (cursor.m_pending == null)
          cursor.m_pending = row(cursor);
        if (used + cursor.m_pending.length > transferData.length)
          break;
        System.arraycopy(cursor.m_pending, 0, transferData, used, cursor.m_pending.length);
        used += cursor.m_pending.length;
        cursor.m_pending = null;
        count++;
      }
      status[3] = count;
      status[4] = used;
      if (count == 0 && cursor.m_pending != null) {
        status[4] = cursor.m_pending.length;
        throw error(TRANSFER_TOO_SMALL);
      }
      return null;
    });
  }

  /** Closes the cursors in slots 6 and 7. */
  public static byte[] closeCursor(byte[] instance, int[] status) {
    return call(instance, status, session -> {
      session.close(status[6]);
      session.close(status[7]);
      return null;
    });
  }

  public static byte[] getDatabaseInfo(byte[] instance, int[] status) {
    return call(instance, status, session -> {
      List<String> names = new ArrayList<>();
      try (ResultSet schemas = session.m_connection.getMetaData().getSchemas()) {
        while (schemas.next())
          names.add(schemas.getString("TABLE_SCHEM"));
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      put(out, names.size());
      for (String name : names)
        put(out, name);
      return out.toByteArray();
    });
  }

  public static byte[] getTableInfo(byte[] instance, int[] status, String databaseCatalog,
                                    String databaseSchema, String tableName, int maximumCount) {
    return call(instance, status, session -> { throw error(NOT_AVAILABLE); });
  }

  public static byte[] getColumnInfo(byte[] instance, int[] status, String databaseCatalog,
                                     String databaseSchema, String tableName, String columnName) {
    return call(instance, status, session -> { throw error(NOT_AVAILABLE); });
  }

  public static byte[] getIndexInfo(byte[] instance, int[] status, String databaseCatalog,
                                    String databaseSchema, String tableName,
                                    boolean uniqueRequested, boolean approximate) {
    return call(instance, status, session -> { throw error(NOT_AVAILABLE); });
  }

  public static byte[] getComponentInfo(byte[] instance, int[] status, String databaseCatalog,
                                        String databaseSchema, String tableName,
                                        String componentName) {
    return call(instance, status, session -> { throw error(NOT_AVAILABLE); });
  }

  public static byte[] cancel(byte[] instance, int[] status) {
    return call(instance, status, session -> { throw error(NOT_AVAILABLE); });
  }

  /** The message of the last error on this instance. */
  public static String getErrorMessage(byte[] instance, int[] status) {
    return m_sessions.get(instance).m_lastError;
  }

  public static String getStaticErrorMessage(int errorCode) {
    switch (errorCode) {
      case URL_NOT_ACCEPTED:
        return "The URL is not one this driver takes: jdbc:belretix:<datasource>";
      case TRANSFER_TOO_SMALL:
        return "The transfer buffer is too small for the next row";
      case NOT_AVAILABLE:
        return "Not available in this stand-in for the native library";
      default:
        return "Error " + errorCode;
    }
  }

// ------------------ buffer helpers

  public static int getEndianFlag(byte[] buffer) { return ByteBuffer.wrap(buffer).getInt(0); }
  public static boolean getReadOnlyFlag(byte[] buffer) { return ByteBuffer.wrap(buffer).getInt(4) != 0; }
  public static String getOaVersion(byte[] buffer) { return text(skip(buffer, 2, 0)); }
  public static String getEnvironmentName(byte[] buffer) { return text(skip(buffer, 2, 1)); }
  public static String getSyscatName(byte[] buffer) { return text(skip(buffer, 2, 2)); }
  public static String getAddinVersion(byte[] buffer) { return text(skip(buffer, 2, 3)); }
  public static String getOdbcSrvVersion(byte[] buffer) { return text(skip(buffer, 2, 4)); }

  public static int getInfoCount(byte[] buffer) { return ByteBuffer.wrap(buffer).getInt(0); }
  public static String getDatabaseName(byte[] buffer, int number) { return text(skip(buffer, 1, number - 1)); }

  public static String getErrorText(byte[] buffer) { return new String(buffer, StandardCharsets.UTF_8); }

  /** A text field (NAME ... ENVIRONMENT) of a select buffer's column, numbered from 1. */
  public static String getColumnText(byte[] select, int column, int field) {
    ByteBuffer in = column(select, column);
    for (int i = 0; i < field; i++)
      text(in);
    return text(in);
  }

  /** A number field (DATATYPE ... READ_ONLY) of a select buffer's column, numbered from 1. */
  public static int getColumnNumber(byte[] select, int column, int field) {
    ByteBuffer in = column(select, column);
    for (int i = 0; i < 5; i++)
      text(in);
    return in.getInt(in.position() + 4 * field);
  }

  /** The rows a fetch wrote into a transfer buffer. */
  public static String[][] getRows(byte[] transfer, int rowCount, int columnCount) {
    ByteBuffer in = ByteBuffer.wrap(transfer);
    String[][] rows = new String[rowCount][columnCount];
    for (String[] row : rows)
      for (int i = 0; i < columnCount; i++)
        row[i] = text(in);
    return rows;
  }

// ------------------ private

  private static byte[] call(byte[] instance, int[] status, Call call) {
    Session session = m_sessions.get(instance);
    status[0] = 0;
    try {
      return call.run(session);
    } catch (SQLException e) {
      status[0] = e.getErrorCode();
      session.m_lastError = e.getMessage();
      return session.m_lastError.getBytes(StandardCharsets.UTF_8);
    }
  }

  /** An error of this stand-in's own. */
  private static SQLException error(int code) {
    return new SQLException(getStaticErrorMessage(code), null, code);
  }

  private static byte[] open(Session session, int[] status, ResultSet rows) throws SQLException {
    ResultSetMetaData metaData = rows.getMetaData();
    int columnCount = metaData.getColumnCount();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int i = 1; i <= columnCount; i++) {
      put(out, metaData.getColumnName(i));
      put(out, metaData.getColumnLabel(i));
      put(out, metaData.getTableName(i));
      put(out, metaData.getSchemaName(i));
      put(out, metaData.getCatalogName(i));
      put(out, metaData.getColumnType(i));
      put(out, metaData.getColumnDisplaySize(i));
      put(out, metaData.getPrecision(i));
      put(out, metaData.getScale(i));
      put(out, metaData.isReadOnly(i) ? 1 : 0);
    }
    session.m_cursors.put(++session.m_lastCursor, new Cursor(rows, columnCount));
    status[6] = session.m_lastCursor;
    status[12] = columnCount;
    status[16] = 0;
    return out.toByteArray();
  }

  private static byte[] row(Cursor cursor) throws SQLException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int i = 1; i <= cursor.m_columnCount; i++)
      put(out, cursor.m_rows.getString(i));
    return out.toByteArray();
  }

  private static void put(ByteArrayOutputStream out, int value) {
    out.writeBytes(ByteBuffer.allocate(4).putInt(value).array());
  }

  private static void put(ByteArrayOutputStream out, String text) {
    byte[] bytes = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    put(out, bytes == null ? -1 : bytes.length);
    if (bytes != null)
      out.writeBytes(bytes);
  }

  private static String text(ByteBuffer in) {
    int length = in.getInt();
    if (length < 0)
      return null;
    in.position(in.position() + length);
    return new String(in.array(), in.position() - length, length, StandardCharsets.UTF_8);
  }

  /** A buffer read from its start past ints and then texts. */
  private static ByteBuffer skip(byte[] buffer, int ints, int texts) {
    ByteBuffer in = ByteBuffer.wrap(buffer);
    in.position(4 * ints);
    for (int i = 0; i < texts; i++)
      text(in);
    return in;
  }

  /** A select buffer read from the start of a column, numbered from 1. */
  private static ByteBuffer column(byte[] select, int column) {
    ByteBuffer in = ByteBuffer.wrap(select);
    for (int i = 1; i < column; i++) {
      for (int t = 0; t < 5; t++)
        text(in);
      in.position(in.position() + 4 * 5);
    }
    return in;
  }
}

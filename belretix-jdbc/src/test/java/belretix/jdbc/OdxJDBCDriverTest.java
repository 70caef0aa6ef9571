/*
 * Tests the driver through DriverManager against one H2 database made in a temporary directory
 * before any test runs. The belretix URL and the direct H2 URL name the same file, so tests can
 * check on the server side what the driver did, such as how many sessions are open. Every test
 * shares that database, so tables made by one test (counted, typed) stay for the rest, and each
 * test uses its own table names. Statements are driven only by execute followed by getResultSet or
 * getUpdateCount.
 */
package belretix.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The driver as a caller reaches it, through DriverManager, on an H2 datasource made for the test.
 */
class OdxJDBCDriverTest {

  /**
   * Static, so one directory and one database serve every test in the class.
   */
  @TempDir
  static Path dir;
  static String url;

  @BeforeAll
  static void makeDatasource() throws Exception {
    // The same path H2 is given below, with the driver's prefix in front.
    url = "jdbc:belretix:" + dir.resolve("db");
    // Connecting through H2 first creates the database file with these credentials; the driver
    // refuses a path with no database, so the file has to exist before any test opens the belretix
    // URL.
    DriverManager.getConnection("jdbc:h2:" + dir.resolve("db"), "admin", "secret").close();
    // Loading the class lets DriverManager find the driver for jdbc:belretix: URLs.
    Class.forName("belretix.jdbc.OdxJDBCDriver");
  }

  static Connection open() throws SQLException {
    return DriverManager.getConnection(url, "admin", "secret");
  }

  /**
   * Asks for a scrollable, read-only result because tests move around with absolute and
   * beforeFirst.
   */
  static Statement statement(Connection conn) throws SQLException {
    return conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
  }

  /**
   * Reads from the current position to the end and keeps SQL NULL as a null entry; it leaves the
   * result set past its last row.
   */
  static List<String> column(ResultSet rs, int column) throws SQLException {
    List<String> values = new ArrayList<String>();
    while (rs.next())
      values.add(rs.getString(column));
    return values;
  }

  /**
   * The query's own H2 connection is a session as well, hence the minus one: with one pooled
   * connection open, H2 reports 2 and this returns 1.
   */
  static int serverSessions() throws SQLException {
    try (Connection h2 = DriverManager.getConnection("jdbc:h2:" + dir.resolve("db"), "admin", "secret");
         ResultSet rs = h2.createStatement().executeQuery("select count(*) from information_schema.sessions")) {
      rs.next();
      return rs.getInt(1) - 1;
    }
  }

  @Test
  void connectsAndRefusesWhatTheServerRefuses() throws Exception {
    try (Connection conn = open()) {
      Statement stmt = statement(conn);
      assertTrue(stmt.execute("select 1"));
    }

    SQLException wrongPassword = assertThrows(SQLException.class,
      () -> DriverManager.getConnection(url, "admin", "wrong"));
    // The server's error code and message come through unchanged.
    assertEquals(28000, wrongPassword.getErrorCode());
    assertTrue(wrongPassword.getMessage().contains("Wrong user name or password"));

    SQLException unknown = assertThrows(SQLException.class,
      () -> DriverManager.getConnection(url + "-none", "admin", "secret"));
    assertTrue(unknown.getMessage().contains("not found"), unknown.getMessage());
  }

  @Test
  void takesOnlyBelretixUrls() throws Exception {
    java.sql.Driver driver = DriverManager.getDriver(url);
    // The prefix match ignores case, and a URL lacking the colon after "belretix" does not match.
    assertTrue(driver.acceptsURL("JDBC:Belretix:x"));
    assertFalse(driver.acceptsURL("jdbc:belretix"));
    assertFalse(driver.acceptsURL("jdbc:other:x"));

    // connect throws on a foreign URL instead of returning null, with
    // OdxCLJNative.URL_NOT_ACCEPTED as its code and the expected prefix in its message.
    SQLException e = assertThrows(SQLException.class, () -> driver.connect("jdbc:other:x", new Properties()));
    assertEquals(25517, e.getErrorCode());
    assertTrue(e.getMessage().contains("jdbc:belretix:"), e.getMessage());
  }

  @Test
  void poolHandsConnectionsOutAgainUntilClosed() throws Exception {
    // Drops connections pooled by earlier tests so the session count below starts from a known
    // level.
    OdxJDBCDriver.closeConnectionPooling();
    int before = serverSessions();
    String session;
    try (Connection conn = open()) {
      Statement stmt = statement(conn);
      stmt.execute("select session_id()");
      session = column(stmt.getResultSet(), 1).get(0);
    }
    // The closed connection still holds its server session: one more than before.
    assertEquals(before + 1, serverSessions());
    try (Connection conn = open()) {
      Statement stmt = statement(conn);
      stmt.execute("select session_id()");
      // The second open gets the same H2 session back, so the pool reused the connection.
      assertEquals(session, column(stmt.getResultSet(), 1).get(0));
    }

    OdxJDBCDriver.closeConnectionPooling();
    // Closing the pool ends that session, bringing the count back to its starting value.
    assertEquals(before, serverSessions());
  }

  @Test
  void tracesOnlyWhenSwitchedOn() throws Exception {
    PrintStream err = System.err;
    ByteArrayOutputStream on = new ByteArrayOutputStream();
    ByteArrayOutputStream off = new ByteArrayOutputStream();
    try {
      System.setProperty("odxjdbc.trace", "true");
      System.setErr(new PrintStream(on, true));
      open().close();
      // The setting is switched off in the same JVM between the two opens and nothing may print
      // after that, so it has to be read again after it changes.
      System.clearProperty("odxjdbc.trace");
      System.setErr(new PrintStream(off, true));
      open().close();
    } finally {
      System.clearProperty("odxjdbc.trace");
      // Restores the real stderr and clears the property even when an open throws, so other tests
      // print no trace.
      System.setErr(err);
    }
    assertTrue(on.toString().contains("Driver.connect(" + url + ")"), on.toString());
    assertEquals("", off.toString());
  }

  @Test
  void updatesGiveCountsAndQueriesGiveEveryRow() throws Exception {
    try (Connection conn = open()) {
      Statement stmt = statement(conn);
      assertFalse(stmt.execute("create table counted(id integer, name varchar(10))"));
      // Both the create and the insert return false because neither gives rows; the insert reports
      // 3.
      assertFalse(stmt.execute("insert into counted values (1, 'one'), (2, null), (3, 'three')"));
      assertEquals(3, stmt.getUpdateCount());
      assertNull(stmt.getResultSet());
      // Rows with id 2 and 3 match, so the count is 2.
      stmt.execute("update counted set name = 'many' where id > 1");
      assertEquals(2, stmt.getUpdateCount());

      assertTrue(stmt.execute("select name from counted order by id"));
      assertEquals(-1, stmt.getUpdateCount());
      assertEquals(java.util.Arrays.asList("one", "many", "many"), column(stmt.getResultSet(), 1));

      stmt.execute("update counted set name = null where id = 2");
      stmt.execute("select name from counted order by id");
      assertEquals(java.util.Arrays.asList("one", null, "many"), column(stmt.getResultSet(), 1));

      // An empty query still returns a result set, whose first next is false.
      stmt.execute("select * from counted where id > 3");
      assertFalse(stmt.getResultSet().next());
    }
  }

  @Test
  void scrollsAsJdbcSays() throws Exception {
    try (Connection conn = open()) {
      Statement stmt = statement(conn);
      stmt.execute("select x from system_range(1, 5)");
      ResultSet rs = stmt.getResultSet();
      assertEquals(0, rs.getRow());
      // Five rows: absolute(3) lands on the value 3, and absolute(-2) counts from the end to row 4
      // (5 - 2 + 1).
      assertTrue(rs.absolute(3));
      assertEquals("3", rs.getString(1));
      assertTrue(rs.absolute(-2));
      assertEquals(4, rs.getRow());
      assertTrue(rs.next());
      assertEquals("5", rs.getString(1));
      // Moving past the last row leaves no current row, so getRow reports 0.
      assertFalse(rs.next());
      assertEquals(0, rs.getRow());
      rs.beforeFirst();
      assertTrue(rs.next());
      assertEquals("1", rs.getString(1));
      // absolute(9) is beyond the five rows and leaves the cursor after the last one, so the next
      // call to next stays false.
      assertFalse(rs.absolute(9));
      assertEquals(0, rs.getRow());
      assertFalse(rs.next());
      // absolute(-9) leaves the cursor before the first row, so next lands on row 1.
      assertFalse(rs.absolute(-9));
      assertTrue(rs.next());
      assertEquals(1, rs.getRow());
      rs.close();
    }
  }

  @Test
  void fetchesLongResultsInBlocksAndRowsLargerThanTheBuffer() throws Exception {
    try (Connection conn = open()) {
      Statement stmt = statement(conn);
      // Row 100 carries a 40000-character second column among otherwise short rows; all 200 rows
      // must arrive, and the long value must come back whole after scrolling back to it.
      stmt.execute("select x, case when x = 100 then repeat('y', 40000) end from system_range(1, 200)");
      ResultSet rs = stmt.getResultSet();
      assertEquals(200, column(rs, 1).size());
      assertTrue(rs.absolute(100));
      assertEquals(40000, rs.getString(2).length());
    }
  }

  @Test
  void badSqlRaisesTheServerErrorAndTheStatementGoesOn() throws Exception {
    try (Connection conn = open()) {
      Statement stmt = statement(conn);
      // The code and message are H2's own; the statement is still usable afterwards because
      // execute cleared the old state before the failed run.
      SQLException e = assertThrows(SQLException.class, () -> stmt.execute("selec 1"));
      assertEquals(42001, e.getErrorCode());
      assertTrue(e.getMessage().contains("Syntax error"), e.getMessage());
      assertTrue(stmt.execute("select 7"));
      assertEquals(java.util.Arrays.asList("7"), column(stmt.getResultSet(), 1));
    }
  }

  @Test
  void describesTheRealColumns() throws Exception {
    try (Connection conn = open()) {
      Statement stmt = statement(conn);
      // H2 stores unquoted names in upper case, so the metadata below expects I, TYPED and PUBLIC.
      stmt.execute("create table typed(i integer, v varchar(20), c char(3), d date, f float, r real, b bigint, x binary(2))");
      stmt.execute("select i as num, v, c, d, f, r, b, x from typed");
      ResultSetMetaData md = stmt.getResultSet().getMetaData();

      assertEquals(8, md.getColumnCount());
      assertEquals("NUM", md.getColumnLabel(1));
      assertEquals("I", md.getColumnName(1));
      // Arrays hold the expected values for columns 1 to 7 in order; the types are the
      // java.sql.Types codes for INTEGER, VARCHAR, CHAR, DATE, FLOAT, REAL and BIGINT.
      int[] types = {4, 12, 1, 91, 6, 7, -5};
      int[] sizes = {11, 20, 3, 10, 24, 15, 20};
      int[] precisions = {32, 20, 3, 10, 53, 24, 64};
      // The REAL column is expected to report FLOAT, and the BIGINT column INTEGER.
      String[] typeNames = {"INTEGER", "VARCHAR", "CHAR", "DATE", "FLOAT", "FLOAT", "INTEGER"};
      String[] classes = {"java.lang.Integer", "java.lang.String", "java.lang.String", "java.sql.Date",
                          "java.lang.Double", "java.lang.Float", "java.lang.Long"};
      boolean[] signed = {true, false, false, false, true, true, true};
      for (int i = 1; i <= 7; i++) {
        assertEquals(types[i - 1], md.getColumnType(i));
        assertEquals(sizes[i - 1], md.getColumnDisplaySize(i));
        assertEquals(precisions[i - 1], md.getPrecision(i));
        assertEquals(0, md.getScale(i));
        assertEquals(typeNames[i - 1], md.getColumnTypeName(i));
        assertEquals(classes[i - 1], md.getColumnClassName(i));
        assertEquals(signed[i - 1], md.isSigned(i));
      }
      // The binary column is checked only for its Java class, byte[].
      assertEquals("[B", md.getColumnClassName(8));
      assertEquals("TYPED", md.getTableName(2));
      assertEquals("PUBLIC", md.getSchemaName(2));
      // The catalog is the database file's name in upper case.
      assertEquals("DB", md.getCatalogName(2));
      assertFalse(md.isReadOnly(2));
      assertTrue(md.isWritable(2));
    }
  }
}

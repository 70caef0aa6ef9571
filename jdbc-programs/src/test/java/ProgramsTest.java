/*
 * Tests run each program's main with System.in and System.out swapped out by run, feeding scripted
 * answers and checking the printed text. The H2 sample database is built once from sample.sql in
 * the working directory, and its path is what the programs are told to open. pages splits the
 * output at the paging prompt and keeps the leading number of each row line, so paging can be
 * checked by row numbers. Two cases stop the input early and require the program to fall through
 * its remaining prompts and end within ten seconds.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.time.Duration;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each program's main as a user at a terminal runs it, on the sample datasource made from
 * sample.sql: every prompt reads one line.
 */
class ProgramsTest
{
	@TempDir
	static Path dir;
	static String sample;

	@BeforeAll
	static void makeSample() throws Exception
	{
		// The path without H2's file extension is the datasource name the programs take.
		sample = dir.resolve("sample").toString();
		// Empty user and password, matching the blank answers the sessions give at the credential
		// prompts.
		try (Connection conn = DriverManager.getConnection("jdbc:h2:" + sample, "", "");
			FileReader script = new FileReader("sample.sql"))
		{
			RunScript.execute(conn, script);
		}
	}

	/** Runs main with the lines as its input, one line a read, and returns what it printed. */
	static String run(Consumer<String[]> main, String[] args, String... lines)
	{
		Iterator<String> input = Arrays.asList(lines).iterator();
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Each bulk read hands over exactly one line plus its newline, so a buffered reader takes
		// one answer per read; -1 after the last line looks like end of input. The single-byte
		// read throws so that a reader relying on it fails at once.
		System.setIn(new InputStream() {
			public int read() { throw new UnsupportedOperationException(); }
			public int read(byte[] b, int off, int len)
			{
				if (!input.hasNext())
					return -1;
				byte[] line = (input.next() + "\n").getBytes();
				System.arraycopy(line, 0, b, off, line.length);
				return line.length;
			}
		});
		// Autoflush, so everything printed is in the buffer when main returns.
		System.setOut(new PrintStream(printed, true));
		// Restores the real streams even when main throws, so later tests read and print normally.
		try { main.accept(args); }
		finally
		{
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString();
	}

	/** The first column of the rows shown on each page, a page ending at the paging prompt. */
	static List<List<String>> pages(String printed)
	{
		List<List<String>> pages = new ArrayList<List<String>>();
		// Text after the last prompt becomes the final page, and text before the first prompt is
		// the first page.
		for (String page : printed.split("\\(N\\)ext, \\(P\\)revious, \\(F\\)irst, \\(L\\)ast, \\(E\\)xit \\[N\\]: "))
		{
			List<String> rows = new ArrayList<String>();
			for (String line : page.split("\n"))
				if (line.matches("\\d+ .*"))
					rows.add(line.split(" ")[0]);
			pages.add(rows);
		}
		return pages;
	}

	/**
	 * Inclusive at both ends: range(1, 3) is "1", "2", "3".
	 */
	static List<String> range(int first, int last)
	{
		List<String> numbers = new ArrayList<String>();
		for (int i = first; i <= last; i++)
			numbers.add(String.valueOf(i));
		return numbers;
	}

	@Test
	void demoOpensRunsSqlAndPages()
	{
		String printed = run(JDBCDemo::main, new String[0],
			"nosuch", "", "",
			sample, "", "",
			"create table big(id integer, name varchar(12))",
			"insert into big select x, 'name' || x from system_range(1, 40)",
			"select id, name from big order by id", "N", "P", "L", "F", "E",
			"selec 1",
			"insert into big values (41, 'x')",
			"exit", "exit");

		assertTrue(printed.contains("Unable to open database: nosuch"));
		assertTrue(printed.contains("Number of row(s) affected: 40"));
		assertTrue(printed.contains("ID           NAME"));
		assertTrue(printed.contains("-----------  ------------"));
		List<List<String>> pages = pages(printed);
		// Forty rows at eighteen a page: N moves to 19-36, P goes back to 1-18, L shows the last
		// eighteen (23-40), F returns to 1-18, and E leaves paging.
		assertEquals(range(1, 18), pages.get(0));
		assertEquals(range(19, 36), pages.get(1));
		assertEquals(range(1, 18), pages.get(2));
		assertEquals(range(23, 40), pages.get(3));
		assertEquals(range(1, 18), pages.get(4));
		assertTrue(printed.contains("Unable to execute SQL statement."));
		assertTrue(printed.contains("Number of row(s) affected: 1"));
		// The second "exit" answers the database prompt and ends the program, so that prompt is
		// the last thing printed.
		assertTrue(printed.endsWith("Enter database name [exit]: "));

		// Input runs out at the first paging prompt; the run thread is stopped and the test fails
		// if main has not returned within ten seconds.
		String ended = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> run(JDBCDemo::main, new String[0],
			sample, "", "", "select x from system_range(1, 40)"));
		assertTrue(ended.endsWith("(N)ext, (P)revious, (F)irst, (L)ast, (E)xit [N]: Enter SQL [exit]: Enter database name [exit]: "));
	}

	@Test
	void testDirectivesPrintTheUsage()
	{
		// With no input lines, each of these arguments only prints the usage; a directive without
		// a value, or with a value it does not take, counts as not understood.
		for (String directive : new String[] {"help", "Bogus", "SkipRowDisplay=on", "NumRowsPerPage"})
			assertTrue(run(JDBCTest::main, new String[] {directive}).contains("Valid Directives are:"), directive);
		assertTrue(run(JDBCTest::main, new String[] {"Bogus"}).startsWith("ERROR: don't understand Bogus"));
	}

	@Test
	void testPagesByTheGivenLength()
	{
		String printed = run(JDBCTest::main, new String[] {"NumRowsPerPage=5"},
			sample, "", "", "select x from system_range(1, 10)", "N", "E", "exit", "exit");
		List<List<String>> pages = pages(printed);
		// With five rows a page, each page shows four rows: 1-4, then 5-8 after N.
		assertEquals(range(1, 4), pages.get(0));
		assertEquals(range(5, 8), pages.get(1));

		// DSF opens the datasource without asking for it, so the output ends at the SQL prompt,
		// with no database prompt after it.
		String ended = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> run(JDBCTest::main, new String[] {"DSF=" + sample},
			"select x from system_range(1, 40)"));
		assertTrue(ended.endsWith("(N)ext, (P)revious, (F)irst, (L)ast, (E)xit [N]: Enter SQL [exit]: "));
	}

	@Test
	void testSkipsRowDisplayOrPaging()
	{
		String[] session = {"select x from system_range(1, 30)", "exit"};
		String skipDisplay = run(JDBCTest::main, new String[] {"SkipRowDisplay", "DSF=" + sample}, session);
		// SkipRowDisplay shows neither the header underline nor the paging prompt.
		assertFalse(skipDisplay.contains("-----"));
		assertFalse(skipDisplay.contains("(N)ext"));

		String skipPaging = run(JDBCTest::main, new String[] {"SkipRowPaging", "DSF=" + sample}, session);
		// SkipRowPaging prints all 30 rows before any prompt, so they all land on the first page.
		assertEquals(range(1, 30), pages(skipPaging).get(0));
		assertFalse(skipPaging.contains("(N)ext"));
	}

	@Test
	void testBenchMarkCountsAndTimesEveryRow()
	{
		String printed = run(JDBCTest::main, new String[] {"BenchMark", "DSF=" + sample},
			"select * from customers", "exit");
		assertTrue(printed.contains("JDBCTest BenchMark is enabled."));
		// The customers table made by sample.sql holds five rows.
		assertTrue(printed.contains("  5 records returned."));
		assertTrue(printed.matches("(?s).*      in \\d+\\.\\d{3} seconds\\..*"), printed);
	}

	@Test
	void testSaysWhenTheDatasourceDoesNotOpenAndWhenTracing()
	{
		// Set only around this run and cleared in finally, so no other test prints trace output.
		System.setProperty("odxjdbc.trace", "true");
		String printed;
		try { printed = run(JDBCTest::main, new String[] {"DSF=nosuch"}); }
		finally { System.clearProperty("odxjdbc.trace"); }
		assertTrue(printed.contains("ODXJDBC debugging is enabled."));
		assertTrue(printed.contains("Unable to open datasource: nosuch"));
	}

	@Test
	void threadsEachQueryTheSample() throws Exception
	{
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// JDBCTestThreads.main can return while its threads still run, so the wrapper waits up to
		// 30 seconds for each new thread with a default "Thread-" name; this keeps their output
		// inside the captured stream.
		String printed = run(args -> {
			JDBCTestThreads.main(args);
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (!before.contains(t) && t.getName().startsWith("Thread-"))
					try { t.join(30000); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}, new String[0], sample, "2", "1");

		// The last answer, "1", shows up here as the number of times.
		assertTrue(printed.contains("Launching threads for 1 times..."));
		assertTrue(printed.contains("systems               garcia                denver"));
		assertTrue(printed.contains("300          inventory"));
		assertFalse(printed.contains("Unable to open"));
	}
}

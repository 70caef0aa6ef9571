/*
 * Interactive load test that checks a datasource can be opened, asks for thread and iteration
 * counts, then starts threads that each run one query on their own connection. The connection
 * opened by openDatabase only checks the datasource and is closed before any thread starts, since
 * threads receive just the datasource name. Queries come from a fixed list of five, and results
 * are always displayed. Threads are never joined, so main returns while they still run and their
 * output interleaves.
 */
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class JDBCTestThreads
{
	private Connection m_conn;
	private String m_dbName;
	private String[] m_sqlStmts;
	private int m_numSQLStmts;
	private int m_numThreads;
	private int m_numIterations;
	private boolean m_randomSQL;
	private boolean m_displayResults;
	private int m_numRows;

	private void printString(String s)
	{
		System.out.println(s);
	}

	private void skipLine()
	{
		System.out.println("");
	}

	/**
	 * We are not validating any user input...
	 */
	private String prompt(String msg)
	{
		System.out.print(msg);
		// One read fills at most 512 bytes; any longer input stays in the stream for the next
		// prompt, and the bytes are decoded with the platform default charset.
		byte[] inbuffer = new byte[512];
		int inCount = 0;

		try {
			inCount = System.in.read(inbuffer);
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}

		// Trailing CR and LF bytes are stripped, so a bare Enter gives a count of zero and the
		// method returns null, as the end of input (a count of -1) does.
		if (inCount > 0)
			while (inCount != 0 && (inbuffer[inCount-1] == '\n' || inbuffer[inCount-1] == '\r'))
				inCount--;

		if (inCount > 0)
			return new String(inbuffer, 0, inCount);

		return null;
	}


	public boolean initialize()
	{

		printString("Belretix JDBC Test Threads program.");
		printString("Acme Data Works Ltd. (c) 2002.");

		skipLine();
		skipLine();

		try	{
			// Loading the driver class by name registers it, so DriverManager can resolve the URL
			// built in openDatabase.
			Class.forName("belretix.jdbc.OdxJDBCDriver");
			return true;
		}
		catch (ClassNotFoundException cnfe) {
			printString("Unable to find Belretix JDBC driver.");
		}

		return false;
	}

	public boolean openDatabase()
	{
		m_dbName = prompt("Enter datasource name [exit]: ");

		// A null answer, from a bare Enter or end of input, exits just as typing exit in any
		// letter case does.
		if (m_dbName == null || m_dbName.equalsIgnoreCase("exit"))
		{
			return false;
		}

		String url = "jdbc:belretix:" + m_dbName;
		try
		{
			m_conn = DriverManager.getConnection(url);
		}
		catch (SQLException sqle)
		{
			printString("Unable to open database: " + m_dbName);
			return false;
		}
		return true;
	}

	private void promptCounts()
	{
		String answer;

		answer = prompt("Enter number of threads to create [5]: ");
		// prompt returns null for a bare Enter and Integer.parseInt(null) throws
		// NumberFormatException, so empty and non-numeric answers both fall back to the default.
		try { m_numThreads = Integer.parseInt(answer); }
		catch (NumberFormatException nfe) { m_numThreads = 5; }

		answer = prompt("Enter number of times to iterate [25]: ");
		try { m_numIterations = Integer.parseInt(answer); }
		catch (NumberFormatException nfe) { m_numIterations = 25; }
	}

	private void promptSQLStmts()
	{
		m_numSQLStmts = 5;

		m_sqlStmts = new String[m_numSQLStmts];
		m_sqlStmts[0] = "select company,contact,city,state from customers where company='software'";
		m_sqlStmts[1] = "select * from customers where company='software' or company='systems'";
		m_sqlStmts[2] = "select product_no,product_name,product_class from products";
		m_sqlStmts[3] = "select company,contact from customers where contact='smith'";
		m_sqlStmts[4] = "select company,contact,city,state,comments from customers where city='denver'";

		m_displayResults = true;
	}

	public void closeDatabase()
	{
		if (m_conn != null)
		{
			try	{ m_conn.close(); }
			catch (SQLException sqle) {}
			m_conn = null;
		}
	}

	public static void main(String[] args)
	{
		JDBCTestThreads jt = new JDBCTestThreads();

		if (!jt.initialize())
			return;

		if (!jt.openDatabase())
			return;

		jt.closeDatabase();

		jt.promptCounts();
		jt.promptSQLStmts();

		jt.printString("Launching threads for " + jt.m_numIterations + " times...");

		for (int i = 0; i < jt.m_numIterations; i++)
		{
			for (int j = 1; j <= jt.m_numThreads; j++)
			{
				jt.printString("Thread " + j);

				// The query index is j modulo 5 with j starting at 1, so 5 threads run queries 1,
				// 2, 3, 4, 0; the mapping repeats each iteration, and 25 iterations of 5 threads
				// start 125 threads.
				JDBCThread jth = new JDBCThread(jt.m_sqlStmts[(j % jt.m_numSQLStmts)], jt.m_dbName, jt.m_displayResults);
				Thread t = new Thread(jth);
				t.start();
			}
		}
	}
}

/*
 * Runs one SQL statement on its own connection and prints the outcome as fixed-width text columns.
 * run drives the steps in order: load the driver, open the connection and a scrollable read-only
 * statement, execute, then display if enabled. Each step runs only if the previous one succeeded,
 * while closeDatabase runs regardless. doSQL leaves either a result set or an update count in the
 * fields that displayResult reads, and getRowSize fills the column widths shared by displayHeader
 * and the row loop.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

public class JDBCThread implements Runnable 
{
	private Connection m_conn;
	private Statement m_stmt;
	private ResultSet m_rs;
	private int m_count;
	private String m_header;
	private String m_headerLine;
	private int m_rowPerPage = 19;
	private String m_sqlStmt;
	private String m_dbname;
	private boolean m_doDisplay;
	private boolean m_displayAll;
	private int m_numRows;

	/**
	 * Displays every row when doDisplay is true.
	 */
	JDBCThread(String sqlStmt, String dbname, boolean doDisplay)
	{
		m_dbname = dbname;
		m_sqlStmt = sqlStmt;
		m_doDisplay = doDisplay;
		m_displayAll = doDisplay;
		m_numRows = -1;
	}

	/**
	 * Displays at most numRows rows; a count of zero or less leaves display off.
	 */
	JDBCThread(String sqlStmt, String dbname, int numRows)
	{
		m_dbname = dbname;
		m_sqlStmt = sqlStmt;
		if (numRows > 0)
			m_doDisplay = true;
		m_numRows = numRows;
		m_displayAll = false;
	}

	public void run()
	{
		if (initialize())			// load JDBC driver
			if (openDatabase())		// open JDBC database
				if (doSQL())		// execute sql commands
					if (m_doDisplay)// specified to display result set
						displayResult();	// display the result set

		closeDatabase();
	}

	private void printString(String s)
	{
		System.out.println(s);
	}

	private void skipLine()
	{
		System.out.println("");
	}

	public boolean initialize()
	{
		printString("Belretix JDBC Thread " + m_sqlStmt);

		skipLine();

		try	{
			Class.forName("belretix.jdbc.OdxJDBCDriver");
			return true;
		}
		catch (ClassNotFoundException cnfe) {
			printString("Unable to find Belretix JDBC driver for this Thread.");
		}

		return false;
	}

	public boolean openDatabase()
	{
		String dbname = "jdbc:belretix:" + m_dbname;
		try
		{
			printString("  JDBC Thread attempting to connect to " + dbname);
			m_conn = DriverManager.getConnection(dbname);
			m_stmt = m_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		}
		catch (SQLException sqle)
		{
			printString("Unable to open database for this Thread: " + m_dbname);
			skipLine();
			return false;
		}
		return true;
	}

	public boolean doSQL()
	{
		try 
		{
			if (m_rs != null)
			{
				m_rs.close();
				m_rs = null;
			}

			// -1 marks that no update count exists, which lets displayResult tell "No result set"
			// apart from an update that reported a row count.
			m_count = -1;
			printString("Executing SQL statement: " + m_sqlStmt);

			// execute returns true when the statement produced a result set, and false when it
			// produced an update count or nothing.
			if (m_stmt.execute(m_sqlStmt))
			{
				m_rs = m_stmt.getResultSet();
			}
			else
			{
				m_count = m_stmt.getUpdateCount();
			}

			// Clearing the cached header makes displayHeader rebuild it for this statement's
			// columns.
			m_header = null;
			m_headerLine = null;
		}
		catch (SQLException sqle)
		{
			printString("*** SQL statement failed.");
			return false;
		}
		return true;
	}

	/**
	 * Fills displaySize from index 1 to match JDBC column numbering, leaving index 0 unused. Each
	 * column takes its display width plus two spacing characters, so widths 10 and 20 give a row
	 * of 34. If metadata fails partway, the width summed so far is returned.
	 */
	private int getRowSize(ResultSetMetaData rsmd, int numColumns, int[] displaySize)
	{
		int rowSize = 0;

		try	{
			for (int i = 1; i <= numColumns; i++) {
				displaySize[i] = rsmd.getColumnDisplaySize(i);
				rowSize += displaySize[i] + 2;
			}
		} 
		catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return rowSize;
	}

	private void displayHeader(ResultSetMetaData rsmd, int numColumns, int rowSize, int[] displaySize)
	{
		if (m_header  == null)
		{
			try	{
				char[] chars = new char[rowSize];
				char[] headerLine = new char[rowSize];
				Arrays.fill(chars, ' ');
				Arrays.fill(headerLine, ' ');

				int offset = 0;
				for (int i = 1; i <= numColumns; i++)
				{
					String columnName = rsmd.getColumnLabel(i);
					int size = displaySize[i];

					// Labels longer than the column width are cut to fit, and shorter ones are
					// padded by the prefilled spaces.
					columnName.getChars(0, (columnName.length() < size) ? columnName.length() : size, chars, offset);
					for (int j = 0; j < size; j++)
						headerLine[offset + j] = '-';
					offset += (size + 2);
				}

				m_header = new String(chars);
				m_headerLine = new String(headerLine);
			}
			catch (SQLException sqle) {
				sqle.printStackTrace();
				m_header = "";
				m_headerLine = "";
			}
		}
		printString(m_header);
		printString(m_headerLine);
	}

	public void displayResult()
	{
		if (m_rs == null)
		{
			if (m_count == -1)
				printString("No result set.");
			else
				printString("Number of row(s) affected: " + m_count);

			skipLine();
			return;
		}

		try	{
			int i;
			int j = 0;
			ResultSetMetaData rsmd = m_rs.getMetaData();
			int numColumns = rsmd.getColumnCount();
			int[] displaySize = new int[numColumns + 1];
			int rowSize = getRowSize(rsmd, numColumns, displaySize);
			// One buffer is reused for every row. Each column's span is blanked before its value
			// is copied, so no text from the previous row remains, while the two spacer characters
			// stay spaces.
			char[] chars = new char[rowSize];
			Arrays.fill(chars, ' ');

			while (m_displayAll || j < m_numRows)
			{

				if (!m_rs.next())
					break;

				// The header is printed only after a first row has been fetched, so an empty
				// result set prints nothing at all.
				if (j == 0)
				{
					displayHeader(rsmd, numColumns, rowSize, displaySize);
				}

				int offset = 0;
				for (i = 1; i <= numColumns; i++)
				{
					int size = displaySize[i];

					for (int k = 0; k < size; k++)
						chars[offset + k] = ' ';

					String data = m_rs.getString(i);
					if (data != null)
						data.getChars(0, data.length(), chars, offset);
					
					offset += size + 2;
				}
				printString(new String(chars));

				j++;
			}
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
		}
	}

	public void closeDatabase()
	{
		if (m_conn != null)
		{
			try	{
				// The statement is closed before its connection. Both fields are cleared even if
				// closing fails, so a second call does nothing.
				if (m_stmt != null)
					m_stmt.close();
				m_conn.close(); 
			}
			catch (SQLException sqle) {}
			m_stmt = null;
			m_conn = null;
		}
	}
}

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import belretix.client.OdxCLJTrace;

////////////////////////////////////////////////////////////////////////////////

public class JDBCTest
{
	/**
	 * Directives are "keyword" or "keyword=value", matched without regard to case. The first
	 * unknown or malformed directive prints the usage and ends main before any connection.
	 */
	public static void main(String []args)
	{
		JDBCTest  test = new JDBCTest();

        for (int i = 0; i < args.length; i++)
        {
            // Locate a keywork/value seperator
            int sep;
            int length = args[i].length();

            sep = args[i].indexOf('=');

            // If we find one, adjust the (keyword) length
            if (sep >= 0)
                length = sep;
 
            // Get the keyword and attempt to convert it to a known value
            String keyword = args[i].substring(0, length);
            // value stays empty without '='. The dangling flag tells "Keyword" apart from
            // "Keyword=".
            String value = "";
            boolean dangling = false;

            if (sep == -1)
                dangling = true;
            else
                value = args[i].substring(sep + 1, args[i].length());

            //////////////////////////
            // See if we know about it
            // BenchMark
            if (keyword.equalsIgnoreCase("BenchMark"))
            {
                // A bare BenchMark, or the value on or true, enables it. Any other value,
                // including off, leaves the default of false.
                if (dangling)
                {
                    test.m_benchMark = true;
                }
                else if (value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true"))
                {
                    test.m_benchMark = true;
                }
            }

            // DataSourceFile
            else if (keyword.equalsIgnoreCase("DataSourceFile") || keyword.equalsIgnoreCase("DSF"))
            {
                if (dangling)
                {
                    test.displayUsage();
                    return;
                }

                // An empty value, as in "DSF=", is stored, but main then treats it as absent and
                // prompts interactively.
                test.m_dataSourceFile = value;
            }

            // Debug
            else if (keyword.equalsIgnoreCase("Debug"))
            {
                // Any value, or none, enables it.
                test.m_debug = true;
            }

            // AllRows
            else if (keyword.equalsIgnoreCase("AllRows"))
            {
                if (!dangling)
                {
                    test.displayUsage();
                    return;
                }

                // Takes no value. The field already defaults to true.
                test.m_allRows = true;
            }

            // NumTotalRows
            else if (keyword.equalsIgnoreCase("NumTotalRows"))
            {
                if (dangling)
                {
                    test.displayUsage();
                    return;
                }

                // A non-numeric value raises NumberFormatException out of main.
                test.m_numTotalRows = Integer.parseInt(value);
            }

            // NumRowsPerPage
            else if (keyword.equalsIgnoreCase("NumRowsPerPage"))
            {
                if (dangling)
                {
                    test.displayUsage();
                    return;
                }

                // This value sets the page length and the Previous and Last positioning in
                // displayResult.
                test.m_rowsPerPage = Integer.parseInt(value);
            }

            // SkipRowDisplay
            else if (keyword.equalsIgnoreCase("SkipRowDisplay"))
            {
                if (!dangling)
                {
                    test.displayUsage();
                    return;
                }

                test.m_skipRowDisplay = true;
            }

            // SkipRowPaging
            else if (keyword.equalsIgnoreCase("SkipRowPaging"))
            {
                if (!dangling)
                {
                    test.displayUsage();
                    return;
                }

                test.m_skipRowPaging = true;
            }

            // ShowWallTimes
            else if (keyword.equalsIgnoreCase("ShowWallTimes"))
            {
                if (!dangling)
                {
                    test.displayUsage();
                    return;
                }

                test.m_wallClock = true;
            }

            // help
            else if (keyword.equalsIgnoreCase("help"))
            {
                test.displayUsage();
                return;
            }

            // Unknown...
            else
            {
                test.printString("ERROR: don't understand " + args[i]);
                test.skipLine();
                test.displayUsage();
                return;
            }
        }

		// Must run after parsing, because initialize applies the BenchMark implications over the
		// flags set above. A missing driver still exits with status 0.
		if (!test.initialize())
			System.exit(0);

		if (test.m_dataSourceFile == null || test.m_dataSourceFile.length() <= 0)
		{
            while (test.openDatabase())
			{
				while (test.getSQL())
                {
                    if (test.m_benchMark)
					    test.fetchResults();
                    else
                        test.displayResult();
                }

				test.closeDatabase();
			}
		}

        else
        {
            // A data source file opens one data source once, without credentials. There is no
            // retry, and the program ends with that session.
            if (test.openDatabase(test.m_dataSourceFile))
			{
				while (test.getSQL())
                {
                    if (test.m_benchMark)
					    test.fetchResults();
                    else
                        test.displayResult();
                }

				test.closeDatabase();
			}
        }

	}

	//
	// Private data members
	//
	private Connection        m_conn;
	private Statement         m_stmt;
	private ResultSet         m_rs;

	//
	// Private members for the detailed results
	//
	private int    m_count;
	private String m_header;
	private String m_headerLine;
	private boolean m_endOfInput;
    private String m_dataSourceFile;

    //
    // Members for housing the command line data
    //
    private boolean   m_benchMark      = false;
    private boolean   m_wallClock      = false;
    private boolean   m_allRows        = true;
    private int       m_numTotalRows   = 0;
    private int       m_rowsPerPage    = 19;
    private boolean   m_skipRowPaging  = false;
    private boolean   m_skipRowDisplay = false;
    private boolean   m_debug          = false;

    /**
     * Set just before execute and again after the fetch, so the time covers execution plus reading
     * every row.
     */
    private long      m_startTime;
    private long      m_stopTime;

    private void displayUsage()
    {
        printString("JDBCTest - Belretix JDBC Driver Test Program");
        skipLine();
        printString("  JDBCTest is used to execute SQL statements through the Belretix JDBC Driver.");
        printString("  Valid Directives are: ");
        skipLine();
        printString("    java JDBCTest");
        printString("        [DataSourceFile=ds_filespec]");
        printString("        [ShowWallTimes]");
        printString("        [SkipRowDisplay]");
        printString("        [NumRowsPerPage=n]");
        printString("        [SkipRowPaging]");
        printString("    java JDBCTest BenchMark[=on|off]");
        printString("        [DataSourceFile=ds_filespec]");
        printString("    java JDBCTest [help]");
        skipLine();
        printString("    Note: turning on BenchMark enables ShowWallTimes, All Rows returned,");
        printString("          and SkipRowDisplay.");
        skipLine();

    }


	////////////////////////////////////////////////////////////////////////////////
	private void printString(String msg)
	{
		System.out.println(msg);
	}

	////////////////////////////////////////////////////////////////////////////////
	private void skipLine()
	{
		System.out.println("");
	}

	////////////////////////////////////////////////////////////////////////////////
	// Simplified prompting mechanism.
	//
	private String prompt(String prompt)
	{
		System.out.print(prompt);

		byte[] data = new byte[512];
		int    n = 0;
		
		try   { n = System.in.read(data); }
		catch (IOException e)  { e.printStackTrace(); }
		m_endOfInput = (n < 0);
		
		// Remove the trailing "cr/lf" from the input
		if (n > 0)
		{
			while (n > 0 && (data[n-1] == 0x0a || data[n-1] == 0x0d))
				n--;
		}

		// If we have data, return it - else null
		return (n > 0) ? new String(data, 0, n) : null;
	}


	////////////////////////////////////////////////////////////////////////////////
	public boolean initialize()
	{
		printString("Belretix JDBC Test program.");
		printString("Example Software Inc. (c) 2001.");
		skipLine();
		skipLine();

		// Dump the CLJ trace message
    	if (OdxCLJTrace.isTrace())
    		printString("   ODXJDBC debugging is enabled.");
    	skipLine();

		// Get the Belretix JDBC driver into memory
		try      { Class.forName("belretix.jdbc.OdxJDBCDriver"); }
		catch (ClassNotFoundException e) 
		{
			printString("Unable to find Belretix JDBC driver.");
			return false;
		}

        // BenchMark implies wall times, all rows and no row display
        if (m_benchMark)
        {
            // Applied after parsing, so no directive can turn these off while BenchMark is on.
            m_wallClock = true;
            m_allRows = true;
            m_skipRowDisplay = true;

            printString("   JDBCTest BenchMark is enabled.");
            printString("            DisplayWallClock enabled.");
            printString("            AllRows will be fetched.");
            printString("            Data display will be skipped.");
            skipLine();
        }

		return true;
	}

	////////////////////////////////////////////////////////////////////////////////
	public boolean openDatabase()
	{
		String name, user, password, URL;
		
		name = null;
		while (name == null)
		{
			name = prompt("Enter Datasource name [exit]: ");
			if (name == null || name.equalsIgnoreCase("exit"))
				return false;

			// Gather the username and password
			user = prompt("Enter username: ");
			password = prompt("Enter password: ");

			// Create the URL
			URL = "jdbc:belretix:" + name;

			// Attempt to get a connection and create a statement
			try
			{
				m_conn = DriverManager.getConnection(URL, user, password);
				// Scrollable because displayResult uses beforeFirst, absolute and getRow.
				m_stmt = m_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			}
			catch (SQLException e)
			{
				printString("Unable to open database: " + name);
				e.printStackTrace();
				skipLine();
				name = null;
			}
		}

		return true;
	}

    public boolean openDatabase(String dataSource)
	{
		String URL;
		
        // Create the URL
        URL = "jdbc:belretix:" + dataSource;

		// Attempt to get a connection and create a statement
		try
		{
			// Only the URL is passed, with no username or password. A failure prints no stack
			// trace.
			m_conn = DriverManager.getConnection(URL);
			m_stmt = m_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            return true;
		}
		catch (SQLException e)
		{
			printString("Unable to open datasource: " + dataSource);
			skipLine();
            return false;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	public boolean getSQL()
	{
		String sql = null;
		
		while (sql == null)
		{
			try
			{
				// Cleanup the result set
				if (m_rs != null)
				{
					m_rs.close();
					m_rs = null;
				}

				// -1 stands for "no update count", and the result display prints the count only
				// when it differs from -1.
				m_count = -1;
				sql = prompt("Enter SQL [exit]: ");
				if (sql == null || sql.equalsIgnoreCase("exit"))
					return false;

                // Taken only when wall times are on. fetchResults reads it back.
                if (m_wallClock)
                    m_startTime = System.currentTimeMillis();

				if (m_stmt.execute(sql))
					m_rs = m_stmt.getResultSet();
				else
					m_count = m_stmt.getUpdateCount();

				// Reset the header information so that it is not carried over
				// to the next result.
				m_header = null;
				m_headerLine = null;
			}
			catch (SQLException e)
			{
				printString("Unable to execute SQL statement.");
				skipLine();
				sql = null;
			}
		}

		return true;
	}

	////////////////////////////////////////////////////////////////////////////////
	private int getRowSize(ResultSetMetaData md, int numColumns, int [] widths)
	{
		// Widths start at index 1 to match JDBC column numbers. Sizes 10 and 5 give a row size of
		// 10+2+5+2 = 19.
		int rowSize = 0;
		int w       = 0;

		try
		{
			// Loop through all of the column in the result set.  Returns
			// the total width of a row, with two spaces after each column.
			for (int i = 1; i <= numColumns; i++)
			{
				// Get the column's display size and keep a tally on the row width.
				widths[i]  = w = md.getColumnDisplaySize(i);
				rowSize   += w + 2;
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return rowSize;
	}


	////////////////////////////////////////////////////////////////////////////////
	private void displayHeader(ResultSetMetaData md, int numColumns, int rowSize, int [] widths)
	{
		// Cached per result and cleared by getSQL for each new statement. On a metadata error both
		// strings become empty.
		if (m_header == null)
		{
			try
			{
				// Buffers used to build the ruler
				int  w, offset;
				char [] chHeader = new char[rowSize];
				char [] chLine   = new char[rowSize];
				Arrays.fill(chHeader, ' ');
				Arrays.fill(chLine, ' ');

				// Loop through all of the column in the result set.
				offset = 0;
				for (int i = 1; i <= numColumns; i++)
				{
					String name;

					// Get the column name and width of the column
					name = md.getColumnLabel(i);
					w    = widths[i];

					// Place the column name in the header buffer
					name.getChars(0, (name.length() < w) ? name.length() : w, chHeader, offset);

					for (int x = 0; x < w; x++)
						chLine[offset + x] = '-';

					offset += w + 2;
				}

				// Generate the header and the ruler
				m_header = new String(chHeader);
				m_headerLine = new String(chLine);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				m_header = "";
				m_headerLine = "";
			}
		}

		printString(m_header);
		printString(m_headerLine);
	}


	////////////////////////////////////////////////////////////////////////////////
	public void displayResult()
	{
		if (m_rs == null)
		{
			if (m_count != -1)
				printString("Number of row(s) affected: " + m_count);
			else
				printString("No result set.");
			skipLine();
			return;
		}

		try
		{
			String cmd;
			int    w, offset, i, columnCount, row, rowSize;
			boolean loop, rePaint;
	
			loop    = true;
			rePaint = true;
			row     = 0;

			// Retrieve meta data for the result set
			ResultSetMetaData  md = m_rs.getMetaData();

			// Get the number of columns in the result set
			columnCount = md.getColumnCount();

			// Create the array describing the widths of the columns in the result set
			int [] widths = new int[columnCount + 1];

			// Get the widths of the columns
			rowSize = getRowSize(md, columnCount, widths);

			// Define a char buffer we will use while displaying the data
			char [] chBuffer = new char[rowSize];
			Arrays.fill(chBuffer, ' ');

			while (loop)
			{
				// Loop through the rows
				if (rePaint)
				{
					// With SkipRowPaging the page limit is ignored and all remaining rows are
					// fetched in one pass.
					while ((m_skipRowPaging || row < m_rowsPerPage) && m_rs.next())
					{
						// With SkipRowDisplay, row stays 0, so the page limit never stops the
						// fetch.
						if (!m_skipRowDisplay)
                        {
                            if (row == 0)
                            {
                                displayHeader(md, columnCount, rowSize, widths);
                                row++;
                            }
                        }

						offset = 0;
						for (i = 1; i <= columnCount; i++)
						{
							String data;

							w = widths[i];
							for (int x = 0; x < w; x++)
								chBuffer[offset + x] = ' ';

							// Values are still read when display is skipped, so the fetch work is
							// the same either way.
							data = m_rs.getString(i);
							if (data != null)
								data.getChars(0, data.length(), chBuffer, offset);

							offset += w + 2;
						}

						if (!m_skipRowDisplay)
						{
						    printString(new String(chBuffer));
						    row++;
						}
					}
				}
				else
					rePaint = true;

 				// Skipping display or paging makes this a single pass with no prompt.
 				if (!m_skipRowDisplay && !m_skipRowPaging)
                {
				    skipLine();

				    cmd = prompt("(N)ext, (P)revious, (F)irst, (L)ast, (E)xit [N]: ");
				    if (cmd != null)
				    {
					    switch (cmd.charAt(0))
					    {
						    case 'n':
						    case 'N':
							    break;

						    case 'f':
						    case 'F':
							    m_rs.beforeFirst();
							    break;

						    case 'l':
						    case 'L':
							    // A negative position counts back from the last row, -1 being the
							    // last.
							    m_rs.absolute(-m_rowsPerPage);	
							    break;

						    case 'p':
						    case 'P':
							    // Position the cursor to the first row on the previous page.
							    // I take the current row number minus 2 pages worth of rows
							    // plus the one row on the previous page.
							    i = (m_rs.getRow() - (m_rowsPerPage << 1) + 2);
							    if (i > 0)
								    m_rs.absolute(i);
							    else
								    m_rs.beforeFirst();
							    break;

						    case 'e':
						    case 'E':
							    loop = false;
							    break;

						    default:
							    rePaint = false;
							    break;
					    }
				    }
				    else if (m_endOfInput)
					    loop = false;

				    // Reset the row counter and repaint
				    row   = 0;
				}
				else
                {
                    loop = false;
                }
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	public void fetchResults()
	{
		if (m_rs == null)
		{
			if (m_count != -1)
				printString("Number of row(s) affected: " + m_count);
			else
				printString("No result set.");
			skipLine();
			return;
		}

		int row = 0;

		try
		{
			int    w, offset, i, columnCount, rowSize;

			// Retrieve meta data for the result set
			ResultSetMetaData  md = m_rs.getMetaData();

			// Get the number of columns in the result set
			columnCount = md.getColumnCount();

			// Create the array describing the widths of the columns in the result set
			int [] widths = new int[columnCount + 1];

			// Get the widths of the columns
			rowSize = getRowSize(md, columnCount, widths);

			// Define a char buffer we will use while displaying the data
			char [] chBuffer = new char[rowSize];
			Arrays.fill(chBuffer, ' ');

			//////////////////////////////////
			// Loop through all of the records
			if (!m_skipRowDisplay)
            {
                // Printed once before fetching, even for a result with no rows.
                displayHeader(md, columnCount, rowSize, widths);
            }

            while (m_rs.next())
            {
                offset = 0;
                for (i = 1; i <= columnCount; i++)
                {
                    String data;

                    w = widths[i];
                    for (int x = 0; x < w; x++)
                        chBuffer[offset + x] = ' ';

                    data = m_rs.getString(i);
                    if (data != null)
                        data.getChars(0, data.length(), chBuffer, offset);

                    offset += w + 2;
                }

                if (!m_skipRowDisplay)
                    printString(new String(chBuffer));

                // Counts every fetched row, displayed or not. After an SQLException part way
                // through, the summary still prints the rows read so far.
                row++;
            }
		}
		catch (SQLException e)
		{
			e.printStackTrace();
        }

        // Taken after the loop, even when it ended with an error.
        if (m_wallClock)
            m_stopTime = System.currentTimeMillis();

        skipLine();
        printString("  " + row + " records returned.");

        if (m_wallClock)
        {
            int ms, sec;

            // Example: 12345 ms prints "12.345 seconds", and 7 ms prints "0.007 seconds". A
            // difference beyond Integer.MAX_VALUE ms wraps in the cast.
            ms  = (int) (m_stopTime - m_startTime);
            sec = ms / 1000;
            ms  = ms % 1000;

            // Pad the milliseconds to three digits
            printString("      in " + sec + "." + (ms < 100 ? (ms < 10 ? "00" : "0") : "") + ms + " seconds.");
        }
    }

	////////////////////////////////////////////////////////////////////////////////
	public void closeDatabase()
	{
		// The statement is closed first and errors are ignored. The nulled fields make a repeat
		// call do nothing.
		if (m_conn != null)
		{
			try
			{
				if (m_stmt != null)
					m_stmt.close();

				m_conn.close();
			}
			catch (SQLException e)
			{
			}

			m_stmt = null;
			m_conn = null;
		}
	}

}

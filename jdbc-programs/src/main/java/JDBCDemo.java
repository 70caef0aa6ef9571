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

public class JDBCDemo
{
	/**
	 * The outer loop opens one database per pass until the user exits at the database prompt. The
	 * inner loop runs statements until the user exits at the SQL prompt.
	 */
	public static void main(String []args)
	{
		JDBCDemo  demo = new JDBCDemo();

		if (demo.initialize())
		{
			while (demo.openDatabase())
			{
				while (demo.getSQL())
					demo.displayResult();

				demo.closeDatabase();
			}
		}
	}

	//
	// Private data members
	//
	private Connection        m_conn;
	/**
	 * Created scroll-insensitive and read-only because displayResult moves the cursor back with
	 * beforeFirst, absolute and getRow.
	 */
	private Statement         m_stmt;
	private ResultSet         m_rs;

	//
	// Private members for the detailed results
	//
	private int    m_count;
	private String m_header;
	private String m_headerLine;
	private int    m_rowPerPage = 19;
	private boolean m_endOfInput;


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
		// Reads once, taking at most 512 bytes, and decodes them with the platform default
		// charset. Returns null on end of input (and notes it in m_endOfInput), on a read error,
		// or for a line holding only CR/LF.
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
    	else
    		printString("   ODXJDBC debugging is not enabled.");
    	skipLine();
    	skipLine();

		// Get the Belretix JDBC driver into memory
		try      { Class.forName("belretix.jdbc.OdxJDBCDriver"); }
		catch (ClassNotFoundException e) 
		{
			printString("Unable to find Belretix JDBC driver.");
			return false;
		}

		return true;
	}

	////////////////////////////////////////////////////////////////////////////////
	public boolean openDatabase()
	{
		String name, user, password, URL;
		
		name = null;
		// A failed connect clears name so the user is asked again. The method returns true only
		// once both the connection and the statement exist.
		while (name == null)
		{
			name = prompt("Enter database name [exit]: ");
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
				m_stmt = m_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			}
			catch (SQLException e)
			{
				closeDatabase();
				printString("Unable to open database: " + name);
				e.printStackTrace();
				skipLine();
				name = null;
			}
		}

		return true;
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

				// -1 stands for "no update count". displayResult prints the count only when it
				// differs from -1.
				m_count = -1;
				sql = prompt("Enter SQL [exit]: ");
				if (sql == null || sql.equalsIgnoreCase("exit"))
					return false;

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
		// Widths start at index 1 to match JDBC column numbers, and index 0 is unused. Display
		// sizes 10 and 5 give widths {0,10,5} and a row size of 10+2+5+2 = 19.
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
		// Built once per result and cached. getSQL clears the cache for each new statement.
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
					// next() runs before the header check, so an empty result prints no header.
					while (row < m_rowPerPage && m_rs.next())
					{
						if (row == 0)
						{
							displayHeader(md, columnCount, rowSize, widths);
							row++;
						}

						offset = 0;
						for (i = 1; i <= columnCount; i++)
						{
							String data;

							w = widths[i];
							// Blanking the column clears the previous row's value, and a null
							// column stays blank.
							for (int x = 0; x < w; x++)
								chBuffer[offset + x] = ' ';

							data = m_rs.getString(i);
							if (data != null)
								data.getChars(0, data.length(), chBuffer, offset);

							offset += w + 2;
						}

						printString(new String(chBuffer));
						row++;
					}
				}
				else
					rePaint = true;

				skipLine();

				cmd = prompt("(N)ext, (P)revious, (F)irst, (L)ast, (E)xit [N]: ");
				if (cmd != null)
				{
					// prompt never returns an empty string, so charAt(0) always exists. Pressing
					// Enter alone gives null, which skips the switch and acts as Next; the end of
					// input ends the display.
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
							// last. With 19 per page the cursor lands on the 19th row from the
							// end.
							m_rs.absolute(-m_rowPerPage);	
							break;

						case 'p':
						case 'P':
							// Position the cursor to the first row on the previous page.
							// I take the current row number minus 2 pages worth of rows
							// plus the one row on the previous page.
							i = (m_rs.getRow() - (m_rowPerPage << 1) + 2);
							// Example with 19 per page and getRow() 40: 40 - 38 + 2 = 4, so the
							// next pass starts after row 4. getRow() is 0 when there is no current
							// row.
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
							// The next pass fetches nothing and only repeats the prompt.
							rePaint = false;
							break;
					}
				}
				else if (m_endOfInput)
					loop = false;

				// Reset the row counter and repaint
				row   = 0;
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	public void closeDatabase()
	{
		// The statement is closed before its connection. Close errors are ignored, and nulling
		// both fields makes a second call do nothing.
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

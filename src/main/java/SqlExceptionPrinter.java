import java.sql.SQLException;

/**
 * Prints the stack trace of an SQLException when run.
 */
final class SqlExceptionPrinter
	implements Runnable
{
	private SQLException exception;

	SqlExceptionPrinter(SQLException e)
	{
		exception = e;
	}

	/**
	 * Prints to standard error; a null exception fails here with NullPointerException.
	 */
	public final void run()
	{
		exception.printStackTrace();
	}
}

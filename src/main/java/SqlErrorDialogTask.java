/*
 * Runnable meant for the Swing thread: it logs the SQLException with RecurringExpenseManager's
 * logger, then shows a modal error dialog with no parent frame.
 */
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * Logs an SQLException and tells the user about it.
 */
final class SqlErrorDialogTask
	implements Runnable
{
	private SQLException exception;

	SqlErrorDialogTask(SQLException exception)
	{
		super();
		this.exception = exception;
	}

	public final void run()
	{
		RecurringExpenseManager.logger.error("SQLException caught!", exception);
		JOptionPane.showMessageDialog(null, "An Unexpected SQL Error occurred, see log for details.", "SQL ERROR", JOptionPane.ERROR_MESSAGE);
	}
}

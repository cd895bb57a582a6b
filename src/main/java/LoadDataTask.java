/*
 * Worker thread that loads recurring expenses into the manager's expenses field, then queues
 * RecurringExpenseShowTask on the Swing event thread; an SQLException queues an SQL error dialog
 * instead.
 */
import java.sql.SQLException;

import javax.swing.SwingUtilities;

final class LoadDataTask extends LoggingThread {
	final RecurringExpenseManager owner;
	
	LoadDataTask(RecurringExpenseManager parent) {
		super();
		owner = parent;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public final void run() {
		try {
			owner.expenses = owner.database.getRecurringExpenses();
			SwingUtilities.invokeLater(new RecurringExpenseShowTask(this));
		}
		catch (SQLException e) {
			SwingUtilities.invokeLater(new SqlErrorDialogTask(e));
		}
	}
}

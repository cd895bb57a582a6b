/*
 * Runnable that shows a dialog about a database error while building the expenses summary report,
 * then logs the stored exception once the dialog closes.
 */
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class DatabaseErrorTask implements Runnable
{
	private SQLException exception;

	DatabaseErrorTask( final SQLException e )
	{
		exception = e;
	}//DatabaseErrorTask()


	@Override
	public final void run()
	{
		JOptionPane.showMessageDialog( null, 
				"An unexpected Database Error has occurred creating the Expenses Summary Report.", 
				"DB Error", JOptionPane.OK_OPTION );
		ExpenseReportPanel.logger.error( exception );
	}//run()
}//class DatabaseErrorTask

import java.sql.SQLException;

import javax.swing.SwingUtilities;

/**
 * Load the income total and the incomes.
 */
final class AccountsLoadTask extends LoggingThread
{
	private MainDialogController owner;

	AccountsLoadTask(MainDialogController owner)
	{
		this.owner = owner;
	}

	//-------------------------------------------------------------------------
	@Override
	public final void run()
	{
		try
		{
	        // The total is stored before the incomes are published, and remain starts equal to it.
	        // A failure sends the error to the event thread.
	        owner.totalIncome = owner.dataAccess.getIncomeTotal();

	        // initially, the basis for remaining is the income.
	        owner.selectedAmount = owner.totalIncome;

			/**
			 * Now publish all of the various incomes.
			 */
			owner.dataAccess.publishIncomes();
		}
		catch (SQLException e)
		{
			SwingUtilities.invokeLater(new IncomeLoadErrorNotifier(e));
		}
	}
}

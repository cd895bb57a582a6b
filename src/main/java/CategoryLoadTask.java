import java.sql.SQLException;

import javax.swing.SwingUtilities;

/**
 * Loads one category's budget amount and transactions off the event thread. Results arrive through
 * the update sent by sendTransactionsForCategory.
 */
final class CategoryLoadTask extends LoggingThread
{
	final CategoryDetailPanel panel;

	CategoryLoadTask(CategoryDetailPanel panel){
		this.panel = panel;
	}
	
	@Override
	public final void run()
    {
        try
        {
			// copy the date of the current session
        	panel.viewMode = new SimpleDate(AppResources.session);
        	// get the budget amount for the category from budgetdb
        	panel.amountTotal = panel.database.getIncomeDispersalAmount(panel.category.getId(), AppResources.session);
			// get the transactiondb data for the category and send update
			panel.database.sendTransactionsForCategory(panel.category,AppResources.session);
        }
        catch(SQLException e)
        {
			CategoryDetailPanel.log.error("Could not get transactions for category: "
					  + panel.category.toString() + " date: "
					  + AppResources.session.toString(), e);
			// The error display is posted with invokeLater so its Swing work runs on the event
			// dispatch thread.
			SwingUtilities.invokeLater(new TransactionErrorTask(this));
		}
    }
}

import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class IncomeDispersalTask extends LoggingThread {
	
	private SimpleDate	period;
	final DispersalDialog	service;
	
	IncomeDispersalTask(DispersalDialog d, SimpleDate date) {
		this.service = d;
		this.period = date;
	}

	@Override
	public final void run() {

		/*
		 * Record a deposit for each category's share of the income and update the category.
		 */
		
		try {
			// Each category's share is recorded as a deposit dated at the period, and then the
			// category is saved.
			for (Category2 category : (Vector<Category2>) service.allocations) {
				Transaction2 purchase = new Transaction2();
				purchase.setCategoryId(category.getId());
				purchase.setType(TransactionType2.DEPOSIT);
				purchase.setAmount(category.getAmount());
				purchase.setDate(period);
				purchase.setDetails("Income Dispersal");
				service.model.insertTransaction(purchase);
				service.model.updateCategory2(category);
			}
			
			/*
			 * If we've gotten here, everything was successful - add the core income dispersal finally.
			 */

			service.model.insertIncomeDispersal(service.income, service.budget, period);
			// The window closes only on success; on error it stays open.
			SwingUtilities.invokeLater(new DisposeWindowTask(this));
		} catch (SQLException e) {
			DispersalDialog.LOG.error("Error occurred dispersing income", e);
			return;
		}
	}
}

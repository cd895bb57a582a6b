/*
 * Background thread that loads the graph panel's data for the session month. It queries monthly
 * container expenses and budget history, both from the first of that month. It then passes both
 * vectors to AccountListUpdateTask on the event thread.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class LoadReportDataTask extends LoggingThread {

	final BudgetGraphPanel owner;
	
	LoadReportDataTask(final BudgetGraphPanel inp) {
		this.owner = inp;
	}
	
	@Override
	public final void run() {
		try {

			// owner.purchase is set from the session date, and start2 is derived from it.
			owner.purchase = new SimpleDate(AppResources.session);
			
			SimpleDate start1 = new SimpleDate(AppResources.session);
			start1.setDay(1);
			Vector expenses = owner.model.getMonthlyContainerExpenses(owner.filter, start1);

			SimpleDate start2 = new SimpleDate(owner.purchase);
			start2.setDay(1);
			Vector history = owner.model.getBudgetHistory(owner.filter, start2);

			SwingUtilities.invokeLater(new AccountListUpdateTask(this,
					expenses, history));

		} catch (SQLException e) {
			// On failure the panel receives no new data.
			BudgetGraphPanel.logger.error(e,e);
		}
	}
}

/*
 * Background thread that loads the current session month's expenses for a CategoryLineChartPanel.
 * A credit source gets the category's account expenses, which go to a TableRefreshTask. Any other
 * source gets cash expenses, which go to a VectorUpdateTask. Both tasks are posted to the Swing
 * event thread. A SQLException is only printed, so the panel is not updated.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class LoadTransactionsTask extends LoggingThread {

	final CategoryLineChartPanel request;

	LoadTransactionsTask(CategoryLineChartPanel panel) {
		super();
		this.request = panel;
	}

	@Override
	public final void run() {
		try {
			new SimpleDate(AppResources.session);
			Vector result;
			SimpleDate firstDateOfMonth = new SimpleDate(
					AppResources.session);
			// The queries are keyed on the first day of the session's month.
			firstDateOfMonth.setDay(1);

			if (request.source == PaymentType.CREDIT) {
				result = request.dispatcher.getMonthlyAccountExpenses(
						request.category, firstDateOfMonth);
				SwingUtilities.invokeLater(new TableRefreshTask(this, result));
			} else {
				result = request.dispatcher
						.getMonthlyCashExpenses(firstDateOfMonth);
				SwingUtilities
						.invokeLater(new VectorUpdateTask(this, result));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}

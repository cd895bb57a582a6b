/*
 * Loads the store totals for the panel's category from day 1 of the session month. It first
 * records a copy of the session date as lastDate, and prints any SQL error.
 */
import java.sql.SQLException;

final class CategoryPieChartLoadTask extends LoggingThread {
	private CategoryPieChartPanel owner;
	
	CategoryPieChartLoadTask(CategoryPieChartPanel parent) {
		super();
		owner = parent;
	}
	
	@Override
	public final void run() {
		try {
			owner.lastDate = new SimpleDate(AppResources.session);
			SimpleDate firstDate = new SimpleDate(AppResources.session);
			firstDate.setDay(1);
			owner.updater.loadStoreTotals(owner.category, firstDate);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}

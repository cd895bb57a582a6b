import java.sql.SQLException;

import javax.swing.SwingUtilities;

/**
 * Loads the categories for the Show Category Summary dialog off the event thread, then builds and
 * shows the dialog on the event thread.
 */
final class CategoryLoader extends LoggingThread {
	final CategorySummaryDialog parent;

	CategoryLoader(CategorySummaryDialog parent) {
		super();
		this.parent = parent;
	}

	@Override
	public final void run() {
		try {
			parent.categories = parent.observerRegistry.getAllCategories2(false);
			SwingUtilities.invokeLater(new ShowCategorySummaryRunnable(this));
		} catch (SQLException e) {
			CategorySummaryDialog.logger.error("Could not load the categories", e);
		}
	}
}

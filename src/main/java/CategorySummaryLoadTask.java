import java.sql.SQLException;

import javax.swing.SwingUtilities;

/**
 * Passes the category to the dialog on a background thread and reports
 * SQL errors on the event thread.
 */
final class CategorySummaryLoadTask extends LoggingThread
{
	private Category2 category;

	private CategoryLoadListener form;

	CategorySummaryLoadTask(CategoryLoadListener form, Category2 category)
	{
		this.form = form;
		this.category = category;
	}

	//------------------------------------------------------------------------
	@Override
	public final void run()
	{
		// This runs off the event thread. Only an SQL failure is passed back to the event thread
		// for display.
		try
		{
			form.dialog.loadSummary(category);
		}
		catch (SQLException e)
		{
			SwingUtilities.invokeLater(new SqlExceptionPrinter(e));
		}
	}
}

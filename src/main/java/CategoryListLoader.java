import java.sql.SQLException;

import javax.swing.SwingUtilities;

/**
 * A simple utily class designed to pre-load the Category list used in the Add Multi-purchase GUI.
 */


@SuppressWarnings({"deprecation", "unused"})
final class CategoryListLoader extends LoggingThread
{
    private MultiPurchaseDialog owner;

	/**
	 * CTOR
	 * @param aMultiPurchaseDialog Parent GUI
	 */
    CategoryListLoader(MultiPurchaseDialog aMultiPurchaseDialog)
    {
        super();
        owner = aMultiPurchaseDialog;
    }


	/**
	 * Retrieves all budget category names into the parent GUI and notifies it of the update.
	 * If an Exception occurs, a callback {@link ShowCategoryErrorRunnable} is invoked to display a GUI
	 * message.
	 */
	@Override
	public final void run()
    {
        try
		{
			owner.categories = owner.dataAccess.getAllCategoryNames();
			// The placeholder sits at index 0, ahead of every real category name.
			owner.categories.insertElementAt("<Select Category>", 0);
			// The UI is notified only after the placeholder is in, so it never sees a partial
			// list.
			owner.dataAccess.notifyUiUpdate();
        }
        catch (SQLException ex)
		{
			// The error is shown on the Swing event thread, not this loader thread.
			SwingUtilities.invokeLater(new ShowCategoryErrorRunnable(ex));
        }
    }
}

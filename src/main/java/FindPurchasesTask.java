import java.sql.SQLException;

import javax.swing.SwingUtilities;

/**
 *  <pre>
 *  Background task that looks up purchases between two dates,
 *  optionally limited to a single category.
 * </pre>
 *
 */
final class FindPurchasesTask
        extends LoggingThread
{
    /**
     * Holds a category id. 0 searches all categories.
     */
    private int mode;
    final SimpleDate first;
    final SimpleDate second;
    final PurchaseDialog2 owner;


    FindPurchasesTask(PurchaseDialog2 owner,
              int mode,
              SimpleDate first,
              SimpleDate second)
    {
        this.owner = owner;
        this.mode = mode;
        this.first = first;
        this.second = second;
    }


    /**
     * Results are not returned here. Only an SQL error is passed on, to the event thread through
     * FindPurchasesErrorHandler.
     */
    @Override
    public final void run()
    {
        try
        {
            // Zero means no category filter
            if (mode == 0)
                owner.dataSource.findPurchasesBetween(first, second);
            else
                owner.dataSource.findPurchasesBetweenForCategory(first, second, mode);
        }
        
        catch (SQLException exc)
        {
            SwingUtilities.invokeLater(new FindPurchasesErrorHandler(this, exc));
        }
    }
}

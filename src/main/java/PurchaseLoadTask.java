/*
 * Background thread body that fills a PurchaseHistoryDialog's accountPurchases map and accounts
 * list from its BudgetDatabase. It then fires a UI-update notification, so the dialog refreshes
 * itself on the event thread.
 */
import java.sql.SQLException;

/**********************************************************************
 * Asynchronous loading task to load the purchase data
 *********************************************************************/
final class PurchaseLoadTask extends LoggingThread {
    private PurchaseHistoryDialog controller;
    
    /**********************************************************************
     * Minimal constructor
     **********************************************************************/
    PurchaseLoadTask(PurchaseHistoryDialog controller) {
        super();
        this.controller = controller;
    }
    
    /**********************************************************************
     * Load the downloaded transaction data
     *********************************************************************/
    @Override
    public final void run() {
        try {
            // Both fields are assigned before notifyUiUpdate, so the refresh triggered by that
            // event sees them filled. On a database error the exception is logged and no update
            // event is sent.
            controller.accountPurchases = controller.dataManager.getDownloadedTransactionsByAccount();
            controller.accounts = controller.dataManager.getAllAccounts();
            controller.dataManager.notifyUiUpdate();
        } catch (SQLException se) {
            PurchaseHistoryDialog.log.error(se);
        }
    }
}

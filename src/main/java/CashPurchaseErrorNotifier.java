/*
 * Runnable that reloads all data of the load task's owner and then shows a database error message
 * over the main frame.
 */
import javax.swing.JOptionPane;

final class CashPurchaseErrorNotifier implements Runnable {
    private CashPurchaseLoadTask owner;

    CashPurchaseErrorNotifier(CashPurchaseLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.reloadAll();
        JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(), "DB Error Occurred Retrieving Purchase Info", "DB Error", JOptionPane.ERROR_MESSAGE);
    }
}

/*
 * Reports a purchase that is not marked as split but has several transactions pointing to it. It
 * shows an error dialog with no parent frame, then logs the purchase id together with the number
 * of transactions.
 */
import java.util.Vector;

import javax.swing.JOptionPane;

final class SplitStateErrorTask implements Runnable {
    private Vector transactions;
    private PurchaseDeleteTask purchase;

    SplitStateErrorTask(PurchaseDeleteTask purchase, Vector transactions) {
        this.purchase = purchase;
        this.transactions = transactions;
    }

    public final void run() {
        JOptionPane.showMessageDialog(null, "DB State Error, Purchase includes multiple transactions!", "STATE ERROR", JOptionPane.ERROR_MESSAGE);
        CashSummaryPanel.logger.error("Purchase: " + purchase.purchaseId + " is not showing that it is split but it has multiple transactions pointing to it.  Num transactions: " + transactions.size());
    }
}

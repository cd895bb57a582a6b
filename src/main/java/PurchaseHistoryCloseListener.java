/*
 * Closes the purchase history window, reached through the PurchaseHistoryDialog given at
 * construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PurchaseHistoryCloseListener implements ActionListener {

    private PurchaseHistoryDialog dialog;
    
    public final void actionPerformed(ActionEvent evt) {
        // Disposes the purchase history window and does nothing else.
        dialog.dialog.dispose();
    }

    /**
     * The wrapper is stored; its dialog field is read only on click.
     */
    PurchaseHistoryCloseListener(final PurchaseHistoryDialog purchaseHistoryDialog) {
        this.dialog = purchaseHistoryDialog;
    }
    
}

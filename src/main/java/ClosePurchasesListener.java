/*
 * Disposes the purchases dialog's window when the action fires, with no saving or refresh.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClosePurchasesListener implements ActionListener {
    private PurchaseDialog2 owner;

    ClosePurchasesListener(PurchaseDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        owner.dialog.dispose();
    }
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reloads all of the owner's purchase history when apply is pressed.
 */
final class ApplyActionListener implements ActionListener {
    private PurchaseHistoryDialog owner;

    ApplyActionListener(PurchaseHistoryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        PurchaseHistoryDialog.addSelectedPurchases(owner);
    }
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Add Purchase: opens the purchase dialog for the selected downloaded purchases.
 */
final class AddPurchaseListener implements ActionListener {
    private PurchaseHistoryDialog owner;

    AddPurchaseListener(PurchaseHistoryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        PurchaseHistoryDialog.addSelectedPurchases(owner);
    }
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the purchase selected in the owner's table for review and modification.
 */
final class ModifyPurchaseListener implements ActionListener {
    private PurchaseDialog2 owner;

    ModifyPurchaseListener(PurchaseDialog2 owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        PurchaseDialog2.modifySelectedPurchase(owner);
    }
}

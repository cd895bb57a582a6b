import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds an item to the owner's purchase through PurchaseDialog.addItem.
 */
final class RecalcListener implements ActionListener {
    private PurchaseDialog owner;

    RecalcListener(PurchaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        PurchaseDialog.addItem(owner);
    }
}

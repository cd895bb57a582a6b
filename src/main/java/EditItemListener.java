/*
 * Button listener that hands the edit request to PurchaseDialog's static helper for modifying the
 * selected item.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditItemListener implements ActionListener {
    private PurchaseDialog owner;

    EditItemListener(PurchaseDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        PurchaseDialog.modifySelectedItem(this.owner);
    }
}

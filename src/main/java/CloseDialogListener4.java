import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disposes the owner's dialog; nothing is saved here.
 */
final class CloseDialogListener4 implements ActionListener {
    private PurchaseDialog2 owner;

    CloseDialogListener4(PurchaseDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        owner.dialog.dispose();
    }
}

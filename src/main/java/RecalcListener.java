import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Recalculates the owner's purchase through PurchaseDialog.recalculate.
 */
final class RecalcListener implements ActionListener {
    private PurchaseDialog owner;

    RecalcListener(PurchaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        PurchaseDialog.recalculate(owner);
    }
}

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A named action that opens the owning panel's selected purchase for editing.
 */
final class OwnerAction extends AbstractAction {
    private CashSummaryPanel owner;

    public OwnerAction(CashSummaryPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        CashSummaryPanel.editSelectedPurchase(owner);
    }
}

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A named action that forwards every trigger to the owning panel's performAction.
 */
final class OwnerAction extends AbstractAction {
    private CashSummaryPanel owner;

    public OwnerAction(CashSummaryPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.performAction();
    }
}

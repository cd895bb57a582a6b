/*
 * Enables the owner dialog's split button only while the recurring check box is cleared, and
 * checks again on every action event.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecurringBoxListener implements ActionListener {
    private AddPurchaseDialog owner;

    RecurringBoxListener(AddPurchaseDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        this.owner.splitButton.setEnabled(!this.owner.recurringBox.isSelected());
    }
}

/*
 * Enables the split dialog's delete button on every selection change, even one that clears the
 * selection; this class never disables it.
 */
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class EnableOnSelectionListener implements ListSelectionListener {
    private SplitPurchaseDialog owner;

    EnableOnSelectionListener(SplitPurchaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        owner.deleteButton.setEnabled(true);
    }
}

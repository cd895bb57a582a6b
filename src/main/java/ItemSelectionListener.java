/*
 * Enables PurchaseDialog's delete and modify buttons each time the selection of its item table
 * changes, whichever rows are involved.
 */
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ItemSelectionListener implements ListSelectionListener {

    private PurchaseDialog panel;
    
    public final void valueChanged(ListSelectionEvent evt) {
        // activate edit and remove buttons.
        panel.deleteButton.setEnabled(true);
        panel.modifyButton.setEnabled(true);
    }

    /**
     * Keeps the dialog whose buttons are enabled on each selection event.
     */
    ItemSelectionListener(final PurchaseDialog accountFundingPanel) {
        super();
        this.panel = accountFundingPanel;
    }

}

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables Add Purchase and Remove of the downloaded purchases dialog while rows are selected.
 */
final class PurchaseSelectionListener implements ListSelectionListener {
	private PurchaseHistoryDialog owner;

	PurchaseSelectionListener(PurchaseHistoryDialog owner) {
		this.owner = owner;
	}

	public final void valueChanged(ListSelectionEvent e) {
		boolean selected = owner.purchaseTable.getSelectedRowCount() > 0;
		owner.addButton.setEnabled(selected);
		owner.removeButton.setEnabled(selected);
	}
}

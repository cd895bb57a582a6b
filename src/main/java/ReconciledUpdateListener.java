/*
 * When a cell of the owner's purchase model changes, reads that cell as a boolean and stores it as
 * the purchase's reconciled flag. The flag is keyed by the purchase id found in the column just
 * past the visible ones.
 */
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public final class ReconciledUpdateListener implements TableModelListener {
	
	private TransactionPanel owner = null;	
	
	public ReconciledUpdateListener(final TransactionPanel inp) {
		owner = inp;
	}
	
	public final void tableChanged(final TableModelEvent event) {
		
		try {
			int row = event.getFirstRow();
			int column = event.getColumn();
			
			// Structure changes and all-column updates report -1 and are skipped.
			if (row >= 0 && column >= 0) {
				owner.purchaseModel.getColumnName(column);
				row = owner.toModelRow(row);
				Object data = owner.purchaseModel.getValueAt(row, column);
	
				// Boolean parsing gives true only for "true" in any case; any other text gives
				// false.
				boolean reconciled = (new Boolean(data.toString())).booleanValue();
				int pID = Integer.parseInt(owner.purchaseModel.getValueAt(row, owner.purchaseColumnCount).toString());
				owner.db.setReconciled(pID, reconciled);
			}
		} catch (Exception e) {
			// Errors are logged and not rethrown, so an edit never breaks the table's event chain.
			TransactionPanel.log.error("ERROR updating reconciled",e);
		}
    }
}

/*
 * Background thread that finds the purchase behind the transaction being deleted and queues the
 * next dialog on the Swing event thread. That dialog is a split-purchase dialog, a delete
 * confirmation, or an invalid-state dialog when the lookup gives -1. SQL errors are logged with
 * the transaction id.
 */
import java.sql.SQLException;

import javax.swing.SwingUtilities;

final class DeleteTransactionTask extends LoggingThread {
	
	final int transactionId;
	final int rowIndex;
	final ProcessRowAction controller;
	
	DeleteTransactionTask(ProcessRowAction d, int transactionId, int row) {
		this.controller = d;
		this.transactionId = transactionId;
		this.rowIndex = row;
	}
	
	@Override
	public final void run() {
		int id;
		
		/*
		 * Determine if the transaction being deleted is a split purchase, advise the user if it is.
		 */
		
		try {
			if ((id = controller.owner.database.getPurchaseId(transactionId)) != -1) {
				if (controller.owner.database.isPurchaseSplit(id)) {
					SwingUtilities.invokeLater(new SplitPurchaseDialogTask(this, id));
				} else {
					SwingUtilities.invokeLater(new DeletePurchaseConfirm(this, id));
				}
			} else {
				SwingUtilities.invokeLater(new InvalidStateDialog(this));
			}
		} catch (SQLException sqle) {
			CategoryDetailPanel.log.error("Error occurred while deleting transaction: " + transactionId, sqle);
		}
	}
}

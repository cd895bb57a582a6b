/*
 * Deletes a purchase and its linked transaction off the event thread, then saves the owning
 * category. After that it queues removal of the table row on the event thread.
 */
import java.sql.SQLException;

import javax.swing.SwingUtilities;

final class CategoryDetailPurchaseDeleteTask extends LoggingThread {
	private DeletePurchaseConfirm request;
	

	CategoryDetailPurchaseDeleteTask(DeletePurchaseConfirm request) {
		super();
		this.request = request;
	}
	
	@Override
	public final void run() {
		// Order: purchase, then transaction, then category update, then row removal on the event
		// thread.
		try {
			request.owner.controller.owner.database.deletePurchase2(
					request.index);
			request.owner.controller.owner.database.deleteTransaction(
					request.owner.transactionId);
			
			request.owner.controller.owner.database.updateCategory2(
					request.owner.controller.owner.category);
			// The row removal is queued only if all three database calls succeeded, so after a
			// failure the row stays in the table.
			SwingUtilities.invokeLater(new RemoveCategoryPurchaseRowTask(
					request.owner.controller.owner , request.owner.rowIndex));
		}catch(SQLException e) {
			// The failure is only logged. The user sees no message, and the row is left in place.
			CategoryDetailPanel.log.error("Error occurred while deleting transaction: "
					+ request.owner.transactionId, e);
		}
	}
}

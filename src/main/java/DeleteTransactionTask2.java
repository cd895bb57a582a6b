import java.sql.SQLException;

import javax.swing.SwingUtilities;

final class DeleteTransactionTask2 extends LoggingThread {
	private DeletePurchaseConfirm request;
	

	DeleteTransactionTask2(DeletePurchaseConfirm request) {
		super();
		this.request = request;
	}
	
	@Override
	public final void run() {
		// Order: purchase, then transaction, then category update, then row removal on the event
		// thread.
		try {
			request.owner.panel.detailPanel.database.deletePurchase2(
					request.index);
			request.owner.panel.detailPanel.database.deleteTransaction(
					request.owner.transactionId);
			
			request.owner.panel.detailPanel.database.updateCategory2(
					request.owner.panel.detailPanel.category);
			SwingUtilities.invokeLater(new RemoveRowTask2(
					request.owner.panel.detailPanel , request.owner.rowIndex));
		}catch(SQLException e) {
			CategoryDetailPanel.log.error("Error occurred while deleting transaction: "
					+ request.owner.transactionId, e);
		}
	}
}

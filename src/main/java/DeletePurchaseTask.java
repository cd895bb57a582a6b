/*
 * Deletes a purchase on its own thread, but only when it has exactly one transaction. It loads
 * that transaction's category, resets the transaction, deletes the purchase and its transactions,
 * saves the category and updates its tree entry. It then drops the row from the owner's list,
 * flags a refresh and notifies the UI. SQL errors are logged.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class DeletePurchaseTask extends LoggingThread {
	final int purchaseId;
	private Purchase row;
	private TransactionPanelDeletePurchaseAction owner;

	DeletePurchaseTask(TransactionPanelDeletePurchaseAction owner, int purchaseId, Purchase row) {
		this.owner = owner;
		this.purchaseId = purchaseId;
		this.row = row;
	}

	@Override
	public final void run() {
		try {
			Vector<Transaction2> transactions = owner.owner.db.getTransactionsByPurchase(this.purchaseId);
			// Zero transactions also takes the else branch and reports the split-purchase error.
			if(transactions.size() == 1) {   //  must be a simple purchase
				Category2 category;
				int categoryId = transactions.elementAt(0).getCategoryId();
				category = owner.owner.db.getCategory(categoryId);
				transactions.elementAt(0).reset();
				owner.owner.db.deletePurchase2(this.purchaseId);
				owner.owner.db.deletePurchaseTransactions2(this.purchaseId);
				owner.owner.db.updateCategory2(category);
				CategoryTree.updateCategory(category);

				owner.owner.purchases.remove(row);
				owner.owner.needsRefresh = true;
				owner.owner.db.notifyUiUpdate();
			} else {
				SwingUtilities.invokeLater(new SplitPurchaseErrorTask(this, transactions));
			}
		} catch (SQLException e) {
			TransactionPanel.log.error("Error occurred while deleting purchase id: " + this.purchaseId, e);
		}
	}
}

/*
 * Runnable that warns that a purchase's split is incomplete and opens a SplitPurchaseDialog with
 * the purchase, amount and current items. If that dialog reports checked, the purchase dialog is
 * disposed; otherwise its rows are rebuilt as EXPENSE transactions carrying the purchase's date,
 * business flag and id.
 */
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class IncompleteSplitHandler implements Runnable {
	private double amount;
	private PurchaseDialog panel;
	
	IncompleteSplitHandler(PurchaseDialog parent, double amount) {
		panel = parent;
		this.amount = amount;
	}
	
	public final void run() {
		JOptionPane.showMessageDialog(null, "This purchase was not split completely. Please finish splitting this purchase now.", "Incomplete Split", JOptionPane.WARNING_MESSAGE);
		SplitPurchaseDialog dialog = new SplitPurchaseDialog(panel.purchase, amount, panel.purchaseItems);
		
		if (dialog.checked) {
			panel.dialog.dispose();
		}
		else {
			try {
				panel.modified = true;
				Transaction2 trans = null;
				// Columns used per row: 0 category name, 1 amount, 2 details, 3 transaction id.
				Object[][] data = dialog.getRows();
				
				// clear previous splits
				((ObjectTableModel)panel.itemTable.getModel()).setRows(new Object[0][0]);
				// Table rows and the item vector are both emptied so the loop refills them in
				// step.
				panel.purchaseItems.removeAllElements();
				
				// repopulate
				for (int i = 0; i < data.length; i++) {
					trans = new Transaction2();
					trans.setAmount(Double.parseDouble(data[i][1].toString()));
					trans.setType(TransactionType2.EXPENSE);
					trans.setDetails(data[i][2].toString());
					trans.setCategoryId(panel.db.getCategoryId(data[i][0].toString()));
					trans.setDate(panel.purchase.getDate());
					trans.setBusinessExpense(panel.purchase.isBusinessExpense());
					trans.setTransactionId(Integer.parseInt(data[i][3].toString()));
					trans.setPurchaseId(panel.purchase.getPurchaseId());
					
					panel.addRow(trans, data[i][0].toString());
					panel.purchaseItems.addElement(trans);
					// Only rows with id 0 lower their category's balance by the amount and add
					// that category to panel.categories; e.g. balance 100 and amount 30 leaves 70.
					if (trans.getTransactionId() == 0) {
						Category2 tempCat = panel.db.getCategory(trans.getCategoryId());
						Category2 original = tempCat;
						tempCat.setBalance(tempCat.getBalance()-trans.getAmount());
						panel.categories.addElement(original);
					}
				}
				
				// One UI update notice after all rows, not one per row.
				panel.db.notifyUiUpdate();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
}

/*
 * Deletes the selected purchase item and undoes its effect on the dialog's data. The row's model
 * columns supply amount (2), details (3), transaction id (4) and category id (5).
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Iterator;

final class DeleteItemListener implements ActionListener {
    private PurchaseDialog owner;

    private DeleteItemListener(PurchaseDialog owner, byte unused) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        int modelRow = this.owner.itemTable.convertRowIndexToModel(this.owner.itemTable.getSelectedRow());
        Object obj[][] = ((ObjectTableModel) this.owner.itemTable.getModel()).getRows();
        int transactionId = Integer.parseInt(obj[modelRow][4].toString());
        int categoryId = Integer.parseInt(obj[modelRow][5].toString());
        double amount = Double.parseDouble(obj[modelRow][2].toString());
        String details = obj[modelRow][3].toString();
        Transaction2 existing = null;

        int i;
        // An item matched by id is queued in removedItems and dropped from purchaseItems.
        for (i = 0; i < this.owner.purchaseItems.size(); ++i) {
            if (((Transaction2) this.owner.purchaseItems.elementAt(i)).getTransactionId() == transactionId) {
                existing = (Transaction2) this.owner.purchaseItems.elementAt(i);
                break;
            }
        }

        // Items not yet saved have no matching id, so match them by their values
        if (existing == null) {
            Iterator iterator = this.owner.purchaseItems.iterator();

            Transaction2 item;
            // Only the first item that matches on category, case-insensitive details and exact
            // amount is removed. It is not queued in removedItems.
            while (iterator.hasNext()) {
                item = (Transaction2) iterator.next();
                if (item.getCategoryId() == categoryId && item.getDetails().equalsIgnoreCase(details) && item.getAmount() == amount) {
                    this.owner.purchaseItems.removeElement(item);
                    break;
                }
            }
        } else {
            this.owner.removedItems.addElement(existing);
            this.owner.purchaseItems.removeElement(existing);
        }

        PurchaseDialog.removeRow(this.owner, modelRow);
        double total = Double.parseDouble(this.owner.totalField.getValue().toString());
        int sign = amount < 0.0D ? -1 : (amount == 0.0D ? 0 : 1);
        // For example, a total of 25.00 with a 10.50 item becomes 14.50.
        this.owner.totalField.setValue(ReportColumnsDialog.roundToTwoDecimals(total - amount));
        Category2 category;
        // The amount goes back onto the category's balance: a balance of 40.00 becomes 50.50.
        if ((category = this.owner.findCategory(categoryId)) != null) {
            category.setBalance(category.getBalance() + amount);
        } else {
            try {
                Category2 loaded;
                // A category not yet in the dialog is loaded and cached in categories, so later
                // edits find it. If loading fails, the error is logged and no balance is restored.
                category = loaded = this.owner.db.getCategory(categoryId);
                loaded.setBalance(loaded.getBalance() + amount);
                this.owner.categories.addElement(category);
            } catch (SQLException e) {
                PurchaseDialog.log.error("getCategory() failed for catID: " + categoryId, e);
            }
        }

        // The deleted row was the selection, so delete and modify are disabled until a new row is
        // selected.
        this.owner.deleteButton.setEnabled(false);
        this.owner.modifyButton.setEnabled(false);
    }

    DeleteItemListener(PurchaseDialog owner) {
        this(owner, (byte) 0);
    }
}

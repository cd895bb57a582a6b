import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**********************************************************************
 * Task which adds all of the processed pending transactions to the
 * database.
 *********************************************************************/
final class PurchaseSaveTask extends LoggingThread {
    final AddPurchaseDialog dialog;
    
    /**********************************************************************
     * Simple Constructor
     **********************************************************************/
    PurchaseSaveTask(AddPurchaseDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    /**********************************************************************
     * Loop through and save the transactions to the database and update
     * the GUI summary UI
     *********************************************************************/
    @Override
    public final void run() {
        // Runs on its own thread and reads the dialog's fields directly.
        try {
            Purchase purchase = new Purchase();
            purchase.setStore(dialog.storeBox.getText().trim());
            purchase.setAmount(Double.parseDouble(dialog.amountField.getValue().toString()));
            // pendingItems must hold at least one item. The first item's date becomes the purchase
            // date.
            purchase.setDate(((Transaction2)dialog.pendingItems.elementAt(
                0)).getDate());
            // The purchase counts as split when more than one transaction makes it up.
            purchase.setPurchaseSplit(dialog.pendingItems.size() > 1);
            purchase.setBusinessExpense(dialog.businessExpenseBox.isSelected());
            dialog.summaryPanel.writeToTransaction(purchase);
            // The transactions below are linked through purchase.getPurchaseId(), so the purchase
            // is inserted first.
            dialog.binder.insertPurchase(purchase);
            
            // Update the store alias when the store name was changed
            // or a default category exists
            if (dialog.purchase != null) {
                // Alias work is skipped only when the store name is unchanged and no default
                // category exists.
                if (dialog.purchase.getName().equals(dialog.storeBox.getText()) &&
                    dialog.defaultCategory == null) {
                    // Nothing to update
                } else {
                    // Same name with potential category
                    NamedItem item = new NamedItem();
                    item.setName(dialog.purchase.getName());
                    item.setAlias(dialog.storeBox.getText());
                    // Update the new category (if selected)
                    if (!dialog.categoryBox.getSelectedItem().toString().equals(
                        dialog.defaultCategory) && dialog.defaultCategoryBox.isSelected()) {
                        item.setCategoryId(dialog.binder.getCategoryId(
                            dialog.categoryBox.getSelectedItem().toString()));
                    }
                    // An unchecked default-category box always stores -1 (no category), overriding
                    // the choice made just above.
                    if (!dialog.defaultCategoryBox.isSelected()) {
                        // User does not want to store default category
                        item.setCategoryId(-1);
                    }
                    
                    // Update store alias if it has changed or does not exist
                    if (dialog.binder.storeAliasExists(item) == false) {
                        dialog.binder.insertStoreAlias(item);
                    } else {
                        // Update the existing store alias if there is changed data
                        Payee p = dialog.binder.findStoreAliasByName(item.getAlias());
                        // For an existing alias, the mapping is updated only when a new category
                        // differs or a stored category is being cleared. Otherwise the stored
                        // category is kept, so the transaction update below uses it.
                        item.setAliasId(p.getAliasId());
                        // Check if there is any new data
                        if ((item.getCategoryId() != -1 && item.getCategoryId() !=
                            p.getCategoryId() && dialog.defaultCategoryBox.isSelected()) ||
                            (item.getCategoryId() == -1 && p.getCategoryId() != -1)) {
                            // Update existing mapping with new data
                            dialog.binder.updateStoreAlias(item);
                        } else {
                            // No changes necessary
                            item.setCategoryId(p.getCategoryId());
                        }
                    }
                    
                    // Add the new raw store name as well if it differs
                    // from the alias by more than case
                    if (dialog.binder.rawStoreNameExists(item) == false &&
                        !item.getAlias().equalsIgnoreCase(item.getName())) {
                        // Skipped when the raw name and the alias differ only by case. The
                        // transaction update that follows always runs.
                        dialog.binder.insertRawStoreName(item);
                    }
                    
                    // Update all existing transactions matching the new
                    // alias to the new category
                    dialog.binder.updateDownloadedTransactions(item.getName(),
                        item.getAlias(), item.getCategoryId());
                }
            }
            
            // Remove the processed downloaded transaction
            if (dialog.purchase != null) {
                // The processed downloaded transaction is removed only after the alias work has
                // finished.
                dialog.binder.markDownloadedTransactionDeleted(dialog.purchase);
            }
            
            for (int i=0; i<dialog.pendingItems.size(); i++) {
                ((Transaction2)dialog.pendingItems.elementAt(i)).setPurchaseId(purchase.getPurchaseId());
                // Only the last insert sends the UI update, so listeners refresh once per save.
                // For example, three items give one notification, after the third.
                boolean notify = (i == dialog.pendingItems.size()-1) ? true : false;
                dialog.binder.insertTransaction((Transaction2)dialog.pendingItems.elementAt(i));
                dialog.binder.reloadCategory(((Transaction2)dialog.pendingItems.
                        elementAt(i)).getCategoryId());
                if (notify) {
                    dialog.binder.notifyUiUpdate();
                }
            }
            
            // A new store name is appended to the store box's choices so it is offered next time.
            ArrayList items = (ArrayList) dialog.storeBox.getValues();
            if (items.indexOf(dialog.storeBox.getText()) == -1) {
                items.add(dialog.storeBox.getText());
                dialog.storeBox.setValues(items);
            }
            
            BudgetApplication.checkTrialLimit();
            
        } catch (SQLException sqle) {
            // The error is logged and the user is told on the event thread. Records inserted
            // before the failure stay in place.
            AddPurchaseDialog.LOG.error("processPurchase() - db error occurred while processing the purchase", sqle);
            
            // Notify the user that a DB error has occurred
            SwingUtilities.invokeLater(new DatabaseErrorNotifier(this));
        }
    }
}

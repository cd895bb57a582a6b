/**
 * Removes the selected row from CategoryDetailPanel's transfer table, then refreshes the tree node
 * of each end of the transfer, receiver first and source second. An end whose class is Category2
 * updates the category tree; any other end is cast to Account and updates the account tree. Both
 * ends must be non-null, since each one's class is read. The panel passed to the constructor is
 * not kept.
 */
final class TransferRemovedTask implements Runnable {

    private Object first;
    private Object second;
    
    @Override
    public final void run() {
        // The selected transfer row is removed before either tree is refreshed.
        int row = CategoryDetailPanel.transferTable.getSelectedRow();
        
        CategoryDetailPanel.removeTransferRow(row);
            
        if (first.getClass().equals(
                Category2.class)) {
            CategoryTree.updateCategory(
                    (Category2) first);
        } else {
            AccountTree.updateAccountNode(
                    (Account) first);
        }
            
        if (second.getClass().equals(
                Category2.class)) {
            CategoryTree.updateCategory(
                    (Category2) second);
        } else {
            AccountTree.updateAccountNode((Account) second);
        }
    }

    TransferRemovedTask(final CategoryDetailPanel dialog, 
            final Object receiver, final Object source) {
        this.first = receiver;
        this.second = source;
    }

}

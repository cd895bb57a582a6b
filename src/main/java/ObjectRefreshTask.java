final class ObjectRefreshTask implements Runnable {

    private Object first;
    private Object second;
    
    @Override
    public final void run() {
        // The table row is set for the current selection before either tree is refreshed.
        int row = TransferDialog.transferTable.getSelectedRow();
        
        TransferDialog.setTableRowFor(row);
            
        // Dispatch uses the exact class. A Category goes to the category tree; anything else is
        // cast to Account, so any other type throws.
        if (first.getClass().equals(
                Category.class)) {
            CategoryTree.refreshCategory(
                    (Category) first);
        } else {
            AccountTree.refreshAccount(
                    (Account) first);
        }
            
        if (second.getClass().equals(
                Category.class)) {
            CategoryTree.refreshCategory(
                    (Category) second);
        } else {
            AccountTree.refreshAccount((Account) second);
        }
    }

    ObjectRefreshTask(final TransferDialog dialog, 
            final Object receiver, final Object source) {
        this.first = receiver;
        this.second = source;
    }

}

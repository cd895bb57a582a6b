import javax.swing.JOptionPane;

/**********************************************************************
 * SwingUtilities task to notify the user that a DB error occurred
 * while retrieving transaction info.
 *********************************************************************/
final class TransactionErrorTask implements Runnable {
    private CategoryLoadTask owner;
    /**********************************************************************
     * Minimal constructor
     **********************************************************************/
    TransactionErrorTask(CategoryLoadTask owner) {
        this.owner = owner;
    }
    
    /**********************************************************************
     * Notify the user that a DB error occurred and revert the display
     * back to the label.
     *********************************************************************/
    public final void run() {
        // Reset the view
        owner.panel.updateCategoryView(owner.panel.category);
        // The view is reset first because the modal message blocks until dismissed. Runs on the
        // event thread to report a failed transaction lookup.
        JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(),
            "DB Error Occurred Retrieving Transaction Info",
            "DB Error",
            JOptionPane.ERROR_MESSAGE);
    }
}

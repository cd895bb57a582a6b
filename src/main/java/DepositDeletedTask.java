/**********************************************************************
 * SwingUtilities callback handler to update the transfer table UI
 *********************************************************************/
final class DepositDeletedTask implements Runnable {
    private Transaction2 t;
    private TransactionPanel panel;
    
    DepositDeletedTask(final TransactionPanel panel, Transaction2 t) {
        this.panel = panel;
        this.t = t;
    }
    
    /**********************************************************************
     * SwingUtilities callback task to update the UI after deleting the
     * transaction
     *********************************************************************/
    public final void run() {
        // Removes the table's currently selected row, so the selection must still be on the
        // deleted transfer when this runs. The backing list and the account tree node are then
        // brought in line with the table.
        TransactionPanel.removeTransferRow(TransactionPanel.transferTable.getSelectedRow());
        panel.transfers.removeElement(t);
        // Update the account view
        AccountTree.updateAccountNode(panel.account);
    }
}

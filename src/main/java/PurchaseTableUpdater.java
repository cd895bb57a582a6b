/**
 * Shows new search results in the dialog's table, disables Modify and enables Export. The total
 * label uses the owner's total field in the app currency format, not a sum of these rows.
 */
final class PurchaseTableUpdater implements Runnable {
    private Object[][] rows;
    private TransactionSearchDialog owner;

    PurchaseTableUpdater(TransactionSearchDialog owner, Object[][] rows) {
        this.owner = owner;
        this.rows = rows;
    }

    @Override
    public final void run() {
        owner.modifyButton.setEnabled(false);
        owner.exportButton.setEnabled(true);
        owner.tableModel.setRows(rows);
        owner.totalLabel.setText("Total Purchases: " + BudgetApplication.currencyFormat.format(owner.total));
    }
}

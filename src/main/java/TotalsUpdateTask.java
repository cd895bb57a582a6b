final class TotalsUpdateTask implements Runnable {

    private Object[][] rows;
    private CashSummaryPanel owner;
    
    @Override
    public final void run() {
        // The view is reset before the new rows are set. The label shows owner.totalAmount, not a
        // sum of these rows.
        owner.resetView();
        owner.tableModel.setRows(rows);
        owner.totalLabel.setText("Total Purchases: " +
                BudgetApplication.currencyFormat.format(
                        owner.totalAmount));
    }

    TotalsUpdateTask(final CashSummaryPanel cashSummaryPanel, 
            final Object[][] newRows) {
        this.owner = cashSummaryPanel;
        this.rows = newRows;
    }

}

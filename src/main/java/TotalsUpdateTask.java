final class TotalsUpdateTask implements Runnable {

    private Object[][] rows;
    private CashSummaryPanel owner;
    
    @Override
    public final void run() {
        // The title is updated before the new rows are set. The label shows owner.totalAmount, not a
        // sum of these rows.
        CashSummaryPanel.updateTitle(owner);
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

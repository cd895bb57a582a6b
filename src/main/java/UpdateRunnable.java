/**
 * Copies the first panel's row data into its table model, then has ReportManager show the second
 * panel's report.
 */
final class UpdateRunnable implements Runnable {
    private ExpenseReportPanel second;
    private ExpenseReportPanel first;

    UpdateRunnable(ExpenseReportPanel first, ExpenseReportPanel second) {
        this.first = first;
        this.second = second;
    }

    public final void run() {
        this.first.tableModel.setRows(this.first.rowData);
        ReportManager.showReport(this.second);
    }
}

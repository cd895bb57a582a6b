/**
 * Copies the source panel's row data into its table model, then passes the report panel to
 * ReportManager.showReport to be added as a tab.
 */
final class ApplyReportTask implements Runnable
{
	private ExpenseReportPanel report, source;

	ApplyReportTask(ExpenseReportPanel source, ExpenseReportPanel report)
	{
		this.source = source;
		this.report = report;
	}

	public final void run()
    {
		source.tableModel.setRows(source.rowData);
        ReportManager.showReport(report);
    }
}

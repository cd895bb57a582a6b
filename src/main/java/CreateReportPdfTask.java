/**
 * Builds a PDF from the report panel's column infos, rows, title and many-columns flag, on this
 * thread.
 */
final class CreateReportPdfTask extends LoggingThread {

	private ExpenseReportPanel report;

	CreateReportPdfTask(ExpenseReportPanel request) {
		super();
		this.report = request;
	}

	@Override
	public final void run() {
		ReportPdfGenerator.generate(report.isManyColumns(),
				report.getColumnInfos(), report.getRowData(),
				report.getTitle());

	}

}

/*
 * Static manager that adds generated reports to one shared reports frame as numbered tabs and can
 * hide or restore that frame. Each generate method creates a report panel of one summary type and
 * asks it to build itself. showReport is then called with the finished panel, for example by
 * ApplyReportTask. hideReport and restoreReport are paired through the frame's ready flag, so a
 * restore reopens only a frame that hideReport closed.
 */
import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class ReportManager
{
	private static Logger log = Logger.getLogger(ReportManager.class);
	/**
	 * Created when the class first loads and shared by every report.
	 */
	private static ReportsFrame reportFrame = new ReportsFrame();
	// report number counters for tab labels
	private static int expensesCount = 0;
	/**
	 * The counters only increase, so the third budget report is titled "Budget Summary - 3" even
	 * if earlier tabs were closed.
	 */
	private static int budgetCount = 0;
	private static int businessCount = 0;
	private static int categoryCount = 0;
	
	public static void generateExpensesReport2(int months, SimpleDate firstMonth, String selCat)
	{
		ExpenseReportPanel report = new ExpenseReportPanel(SummaryType.EXPENSES_SUMMARY);
		report.buildExpensesSummary(months, firstMonth, selCat);
		log.debug("generateExpensesReport() called with values: " 
				  + "months: " + months + " " + "firstMonth: "
				  + firstMonth.toString() + " selCat: " + selCat);
	}
	
	public static void generateBudgetSummaryReport(int months, SimpleDate firstMonth)
	{
		ExpenseReportPanel report = new ExpenseReportPanel(SummaryType.BUDGET_SUMMARY);
		report.buildBudgetSummary(months, firstMonth);
		log.debug("generateBudgetSummaryReport called with values: " + "months: " + months + " firstMonth: " + firstMonth.toString());
	}
	
	public static void generateBusinessSummaryReport(int months, SimpleDate firstMonth)
	{
		ExpenseReportPanel report = new ExpenseReportPanel(SummaryType.BUSINESS_SUMMARY);
		report.buildBusinessExpenseReport(months, firstMonth);
		log.debug("generateBusinessSummaryReport called with values: " + "months: " + months + " firstMonth: " + firstMonth.toString());
	}
	
	public static void generateCategorySummaryReport(int months, SimpleDate firstMonth, Object[] categories)
	{
		ExpenseReportPanel report = new ExpenseReportPanel(SummaryType.CATEGORY_SUMMARY);
		report.buildCategorySummary(months, firstMonth, categories);
		log.debug("generateCategorySummaryReport called with values: " + "months: " + months + " firstMonth: " + firstMonth.toString() + " num categories: " + categories.length);
	}
	
	public static void showReport(ExpenseReportPanel report)
	{
			// A report type with no case here adds no tab and leaves the frame as it is.
			switch (report.getReportType())
			{
				// add the panel to the tabbed pane
				case EXPENSES_SUMMARY:
					expensesCount++;
					reportFrame.addTab(report, "Expenses Summary - " + expensesCount);
					reportFrame.setVisible(true);
				break;
				case BUDGET_SUMMARY:
					budgetCount++;
					reportFrame.addTab(report, "Budget Summary - " + budgetCount);
					reportFrame.setVisible(true);
				break;
				case BUSINESS_SUMMARY:
					businessCount++;
					reportFrame.addTab(report, "Business Expenses - " + businessCount);
					reportFrame.setVisible(true);
				break;
				case CATEGORY_SUMMARY:
					categoryCount++;
					reportFrame.addTab(report, "Category Summary - " + categoryCount);
					reportFrame.setVisible(true);
				break;
			}
	}

	public static void hideReport()
	{
		// A minimised or already hidden frame is left alone, and ready is not set.
		if(reportFrame.isVisible() && reportFrame.getExtendedState()!= JFrame.ICONIFIED)
		{
			reportFrame.setVisible(false);
			reportFrame.ready = true;
		}
	}
	
	public static void restoreReport()
	{
		// Reopens only after hideReport set ready; clearing the flag makes a second restore do
		// nothing.
		if(reportFrame.ready)
		{
			reportFrame.setVisible(true);
			reportFrame.ready = false;
		}
	}
	
	public static JFrame getReportFrame()
	{
		return reportFrame;
	}
}

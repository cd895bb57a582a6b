/*
 * For an expenses summary, gives the setup dialog a fresh, empty CategoryPanel before showing it;
 * other report types are shown unchanged.
 */
import java.util.Vector;

final class ExpensesSummaryTask implements Runnable
{
	private ReportSetupDialog panel;
	
	ExpensesSummaryTask(ReportSetupDialog panel)
	{
		this.panel = panel;
	}
	
    public final void run()
    {
       // clear the current view
       if(panel.reportType == SummaryType.EXPENSES_SUMMARY)
       {
          panel.expensesSetup = new CategoryPanel(new Vector<>());
       }
       ReportSetupDialog.showDialog(panel);
    }
}

/*
 * Holds item and name vectors so BudgetGraphPanel.updateChart can be run later, as a Runnable,
 * with the panel's owner.
 */
import java.util.Vector;

final class AccountListUpdateTask implements Runnable
{
	private Vector items;
	private Vector names;
	private LoadReportDataTask panel;
	
	AccountListUpdateTask(LoadReportDataTask panel, Vector items, Vector names)
	{
		this.panel = panel;
		this.items = items;
		this.names = names;
	}
	
	public final void run()
	{
		BudgetGraphPanel.updateChart(panel.owner, items, names);
	}
}

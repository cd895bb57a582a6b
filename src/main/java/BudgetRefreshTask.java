/**
 * Wraps PaycheckDialog2.updateTable as a Runnable so it can be queued for later execution.
 */
final class BudgetRefreshTask implements Runnable {
	private PaycheckDialog2 budget;
	
	BudgetRefreshTask(PaycheckDialog2 dialog) {
		budget = dialog;
	}
	
	public final void run() {
		budget.updateTable();
	}
}

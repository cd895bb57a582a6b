/**
 * Runs the main application's budget loading on a background thread.
 */
final class BudgetLoadTask extends LoggingThread {

	private BudgetApplication app;

	BudgetLoadTask(BudgetApplication application) {
		this.app = application;
	}

	/**
	 * Loads the budget on this thread once it is started, not on the caller's.
	 */
	@Override
	public final void run() {
		BudgetApplication.loadBudget();
	}
}

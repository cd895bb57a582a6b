/**
 * Runs the update check of the main application on a background thread.
 */
final class BudgetLoadTask extends LoggingThread {

	private BudgetApplication app;

	BudgetLoadTask(BudgetApplication application) {
		this.app = application;
	}

	/**
	 * Checks for a new version on this thread once it is started, not on the caller's.
	 */
	@Override
	public final void run() {
		BudgetApplication.checkForUpdates();
	}
}

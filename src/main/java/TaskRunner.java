/**
 * Shows the recurring expense manager once its expenses have been loaded.
 */
final class TaskRunner implements Runnable {
	private RecurringExpenseManager owner;

	TaskRunner(RecurringExpenseManager owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.show();
	}
}

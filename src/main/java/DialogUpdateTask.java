/**
 * Runs the dialog's loadData on its own LoggingThread instead of the caller's thread.
 */
final class DialogUpdateTask extends LoggingThread {
	private DispersalDialog dialog;
	
	DialogUpdateTask(DispersalDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void run() {
		dialog.loadData();
	}
}

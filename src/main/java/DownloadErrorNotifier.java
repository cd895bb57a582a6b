import javax.swing.JOptionPane;

/**
 * Tells the user on the event thread that downloading an account's purchases failed.
 */
final class DownloadErrorNotifier implements Runnable {
	private String accountName;
	private String message;

	DownloadErrorNotifier(String accountName, String message) {
		this.accountName = accountName;
		this.message = message;
	}

	public final void run() {
		JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(),
				"Downloading purchases for account " + accountName + " failed:\n" + message,
				"Download Error", JOptionPane.ERROR_MESSAGE);
	}
}

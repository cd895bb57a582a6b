import java.awt.Cursor;

import javax.swing.JOptionPane;

final class AccountSaveFailedNotifier implements Runnable {
	private String message;
	private BackgroundLoadTask parent;
	
	AccountSaveFailedNotifier(BackgroundLoadTask parentTask, String message) {
		parent = parentTask;
		this.message = message;
	}
	
	/**
	 * The dialog is reached through the task and its save listener. The cursor is reset to the default before
	 * the blocking error message appears.
	 */
	public final void run() {
		parent.parent.report.dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		JOptionPane.showMessageDialog(parent.parent.report.dialog, "Validation Failed.  Check your account and financial institution information and try again.\nMessage: " + 
				message, "Validation Failed", JOptionPane.ERROR_MESSAGE);
	}
}

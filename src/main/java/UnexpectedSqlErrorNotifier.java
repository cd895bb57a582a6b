/*
 * Runnable that shows a modal error dialog telling the user to check the log for details of an SQL
 * error.
 */
import javax.swing.JOptionPane;

final class UnexpectedSqlErrorNotifier implements Runnable {
	@Override
	public final void run() {
		JOptionPane.showMessageDialog(null, "An unexpected sql error occurred, see log for details.", "Unexpected Error", JOptionPane.ERROR_MESSAGE);
	}
}

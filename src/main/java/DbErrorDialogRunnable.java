/*
 * Runnable that pops up a modal error message about a database failure while building the budget
 * summary report.
 */
import javax.swing.JOptionPane;

final class DbErrorDialogRunnable implements Runnable {

	public final void run() {
		JOptionPane.showMessageDialog(null, "An unexpected Database Error has occurred creating Budget Summary Report.", "DB Error", JOptionPane.ERROR_MESSAGE);
	}
}

/*
 * Runnable that shows a database error message over the owning purchase task's dialog when run.
 */
import javax.swing.JOptionPane;

final class DatabaseErrorNotifier implements Runnable {
	private PurchaseSaveTask owner;
	
	DatabaseErrorNotifier(PurchaseSaveTask task) {
		this.owner = task;
	}

	public final void run() {
		JOptionPane.showMessageDialog(owner.dialog.dialog, "A Database Error Occurred while processing the purchase, see log for details.", "DB Error", JOptionPane.ERROR_MESSAGE);
	}
}

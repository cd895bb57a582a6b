import javax.swing.JOptionPane;

/**
 * Tells the user, on the event thread, that the paychecks could not be loaded.
 */
final class LookupFailedDialog implements Runnable {
	private ModifyPaycheckTask owner;

	LookupFailedDialog(ModifyPaycheckTask owner) {
		this.owner = owner;
	}

	public final void run() {
		JOptionPane.showMessageDialog(owner.owner.dialog, "An unexpected Database Error has occurred loading the paychecks.",
				"DB Error", JOptionPane.ERROR_MESSAGE);
	}
}

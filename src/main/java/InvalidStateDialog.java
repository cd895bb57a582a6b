/*
 * Reports a transaction id that does not map to a purchase. It shows an error box and writes the
 * same text to the CategoryDetailPanel log.
 */
import javax.swing.JOptionPane;

final class InvalidStateDialog implements Runnable {
	private DeleteTransactionTask transaction;

	InvalidStateDialog(DeleteTransactionTask task) {
		this.transaction = task;
	}

	public final void run() {
		JOptionPane.showMessageDialog(null, "Invalid state!  Selected transaction id: " + this.transaction.transactionId + " does not map to a purchase!", "State Error", JOptionPane.ERROR_MESSAGE);
		// showMessageDialog is modal, so this log entry is written only after the user dismisses
		// the box.
		CategoryDetailPanel.log.error("Invalid state! Selected transaction id: " + this.transaction.transactionId + " does not map to a purchase!");
	}
}

/*
 * Runnable that shows an error dialog over the transaction search dialog, reporting that
 * transactions could not be retrieved.
 */
import javax.swing.JOptionPane;

final class ShowTransactionErrorRunnable implements Runnable {

	private SearchTransactionsTask owner;
	
	ShowTransactionErrorRunnable(final SearchTransactionsTask inp) {
		owner = inp;
	}
	
	public final void run() {
		JOptionPane.showMessageDialog(owner.panel.dialog,
				"An unexpected error occurred retrieving transactions", "DB Error",
				JOptionPane.ERROR_MESSAGE);
	}

}

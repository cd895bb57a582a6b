/*
 * Swing action that asks the user to confirm deleting the selected deposit of the TransactionPanel
 * it holds, then starts a DeleteSelectedDepositTask thread that receives this action.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class DeleteDepositAction extends AbstractAction {
	final TransactionPanel deposit;
	
	public DeleteDepositAction(TransactionPanel deposit, String name) {
		super(name);
		this.deposit = deposit;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		int choice = JOptionPane.showConfirmDialog(null, 
				"Are you sure that you want to delete the selected deposit\nNOTE: " +
				"This cannot be undone.", "Delete Deposit", JOptionPane.YES_NO_OPTION);
		
		// Closing the confirm dialog or choosing No leaves the deposit untouched.
		if (choice == JOptionPane.YES_OPTION) {
			new DeleteSelectedDepositTask(this).start();
		}
	}

}

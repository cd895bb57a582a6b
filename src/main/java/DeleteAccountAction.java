import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Deletes the selected account after confirmation. Accounts that have
 * purchases or are overflow accounts are marked deleted instead of being
 * removed from the tree.
 */
final class DeleteAccountAction extends AbstractAction {

	public DeleteAccountAction(String name) {
		super(name);
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		try {

			// Nothing happens unless the user answers Yes; closing the prompt counts as No.
			if (JOptionPane.showConfirmDialog(null, "Are you sure you want to delete this account?", "Delete Selected Account", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

				// If the account has purchases OR if the account is an overflow account OR if the account is a dedicated overflow,
				if (AccountTree.accountDao.hasPurchases(AccountTree.selectedAccount.getAccountId()) || AccountTree.selectedAccount.getAccountType() == AccountKind.OVERFLOW || AccountTree.selectedAccount.isOverflow()) {
					// If the budget has variable income AND the account being deleted is the dedicated overflow
					if (AccountTree.accountDao.isVariableIncome() && AccountTree.selectedAccount.getAccountType() == AccountKind.OVERFLOW) {
						// With variable income an overflow account must remain, so nothing is
						// deleted here; OverflowAccountDialog moves the overflow role before the
						// account is marked deleted.
						JOptionPane.showMessageDialog(null, "You must first select a new overflow account before deleting the dedicated overflow account.", "Select Overflow", JOptionPane.INFORMATION_MESSAGE);
						new OverflowAccountDialog(AccountTree.selectedAccount);
					}
					// ElseIf the budget has variable income AND the account being deleted is an overflow account
					else if (AccountTree.accountDao.isVariableIncome() && AccountTree.selectedAccount.isOverflow()) {
						JOptionPane.showMessageDialog(null, "You must first select a new overflow account before deleting the dedicated overflow account.", "Select Overflow", JOptionPane.INFORMATION_MESSAGE);
						new OverflowAccountDialog(AccountTree.selectedAccount);
					} else {
						// Soft delete: the account stays in the database, flagged deleted, because
						// purchases or an overflow role are tied to it.
						AccountTree.selectedAccount.setDeleted(true);
						AccountTree.accountDao.updateAccount(AccountTree.selectedAccount);
					}
				} else {
					// Only accounts with no purchases and no overflow role are removed outright.
					AccountTree.deleteSelectedAccount();
				}
			}

		} catch (SQLException sql) {
			JOptionPane.showMessageDialog(null, "Cannot delete the selected account, an SQL error occurred.", "Unexpected DB Error", JOptionPane.ERROR_MESSAGE);
			// selectedAccount is read again here, so it must still be set when the error is
			// logged.
			AccountTree.log.error("error occured deleting account: " + AccountTree.selectedAccount.toString(), sql);
		}
	}
}

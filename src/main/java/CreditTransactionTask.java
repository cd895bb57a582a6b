/*
 * Worker thread that asks the transfer dialog's database to send CREDIT account names for the
 * selected source account's id, or -1 when fromAccount is null. An SQLException is logged and
 * reported through an AccountNamesErrorTask queued on the Swing event thread.
 */
import java.sql.SQLException;

import javax.swing.SwingUtilities;

final class CreditTransactionTask extends LoggingThread {
	private TransferDialog owner;
	
	CreditTransactionTask(TransferDialog parent) {
		super();
		owner = parent;
	}
	
	public final void run() {
		try {
			int accountId = -1;

			if (owner.fromAccount != null) {
				accountId = owner.fromAccount.getAccountId();
			}

			owner.database.sendAccountNames(accountId, AccountKind.CREDIT);
		}
		catch (SQLException e) {
			TransferDialog.log.error("DB ERROR!", e);
			SwingUtilities.invokeLater(new AccountNamesErrorTask());
		}
	}
}

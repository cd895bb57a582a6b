/*
 * Thread that asks the owner's db for the purchases of the owner's account and the current
 * session. On a SQLException it logs the error and queues a DbErrorNotifier on the event thread.
 */
import java.sql.SQLException;

import javax.swing.SwingUtilities;

final class AccountPurchasesLoadTask extends LoggingThread
{
	final TransactionPanel owner;
	
	AccountPurchasesLoadTask(TransactionPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		try
		{
			owner.db.findPurchasesForAccount(owner.account, AppResources.session);
		} catch (SQLException e) {
			TransactionPanel.log.error("Could not get purchases for account: " + owner.account.toString() + " date: " + AppResources.session.toString(), e);
			SwingUtilities.invokeLater(new DbErrorNotifier(this));
		}
	}
}

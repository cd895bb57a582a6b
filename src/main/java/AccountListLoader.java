/*
 * Fills the owning dialog's items and overflowOptions with the savings accounts other than the
 * dialog's own account, putting a placeholder before the names and then calling notifyUiUpdate. On
 * SQLException it logs and queues a database error notice on the Swing event thread.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Load the list of savings accounts, leaving out the current account.
 */
final class AccountListLoader extends LoggingThread
{
	private OverflowAccountDialog owner;

	//-------------------------------------------------------------------------
	AccountListLoader(OverflowAccountDialog owner)
	{
		this.owner = owner;
	}

	//-------------------------------------------------------------------------
	@Override
	public final void run()
	{
		try
		{
			owner.items = owner.eventBus.getAccountsOfType(AccountKind.SAVINGS);

			int remove = -1;

			// Matching is by account id and stops at the first hit, so at most one entry is
			// removed.
			if (owner.account.getAccountType() == AccountKind.SAVINGS)
			{
				for (int i = 0; i < owner.items.size(); i++)
				{
					if (owner.account.getAccountId() == ((Account) owner.items.elementAt(i))
							.getAccountId())
					{
						remove = i;
						break;
					}
				}
			}

			if (remove != -1)
			    owner.items.removeElementAt(remove);

			// The placeholder is appended before the names, so if overflowOptions starts empty,
			// the account at items index i sits at option i + 1.
			owner.overflowOptions.addElement("<Select Account>");

			for (Account a : (Vector<Account>) owner.items)
			{
				owner.overflowOptions.addElement( a.getAccountName());
			}

			owner.eventBus.notifyUiUpdate();
		}
		catch (SQLException e)
		{
			OverflowAccountDialog.log.error("Unexpected exception getting account names", e);
			SwingUtilities.invokeLater(new ShowDbErrorRunnable());
		}
	}
}

/*
 * Loads the store names and the purchase for the given id into the owning dialog, then sends that
 * purchase's transactions. On SQLException it logs and queues an error notice.
 */
import java.sql.SQLException;

import javax.swing.SwingUtilities;

/**
 * Load the data for this purchase.
 */
final class TransactionsLoadTask extends LoggingThread
{
	private PurchaseDialog owner;

	private int id;

	TransactionsLoadTask(PurchaseDialog owner, int id)
	{
		this.owner = owner;
		this.id = id;
	}

	//------------------------------------------------------------------------
	@Override
	public final void run()
	{
		try
		{
			owner.storeNames = owner.db.getAllStores2();
			owner.purchase = owner.db.getPurchase2(id);
			// Store names and the purchase are already set on owner before the transactions for
			// this id are sent.
			owner.db.sendTransactionsByPurchase(id);
		}
		catch (SQLException e)
		{
			PurchaseDialog.log.error("Unexpected sql error occurred", e);
			SwingUtilities.invokeLater(new UnexpectedSqlErrorNotifier());
		}
	}
}

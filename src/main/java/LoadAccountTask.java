/*
 * Task whose run loads the downloaded transactions by account into the dialog, then notifies the
 * UI; on a SQL error it prints the trace and skips notifying.
 */
import java.sql.SQLException;

final class LoadAccountTask extends LoggingThread
{
	private PurchaseHistoryDialog owner;

	LoadAccountTask( final PurchaseHistoryDialog p )
	{
		owner = p;
	}//LoadAccountTask()


	public final void run()
	{
		try
		{
			owner.accountPurchases = owner.dataManager.getDownloadedTransactionsByAccount();
			owner.dataManager.notifyUiUpdate();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}//run()

}//class LoadAccountTask

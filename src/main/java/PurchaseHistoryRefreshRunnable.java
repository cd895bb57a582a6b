/**
 * Refreshes the purchase history: with no selected account it shows the dialog, otherwise it only
 * resets the table.
 */
final class PurchaseHistoryRefreshRunnable implements Runnable
{
	private PurchaseHistoryDialog owner;
	
	PurchaseHistoryRefreshRunnable(PurchaseHistoryDialog owner)
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		if (owner.selectedAccount == null) {
			PurchaseHistoryDialog.showDialog(owner);
		} else {
			PurchaseHistoryDialog.resetTable(owner);
		}
	}
}

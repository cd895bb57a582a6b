final class RefreshRunnable5 implements Runnable
{
	private PurchaseHistoryDialog owner;
	
	RefreshRunnable5(PurchaseHistoryDialog owner)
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

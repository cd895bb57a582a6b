/**
 * Removes the transfer table's selected row, then refreshes both ends of the transfer. Each end is
 * treated as a Category2 when its class is exactly Category2, and as an Account otherwise.
 */
final class TransferRemovedUpdater implements Runnable
{
	private Object first;
	private Object second;
	
	TransferRemovedUpdater(TransactionPanel container, Object first, Object second)
	{
		this.first = first;
		this.second = second;
	}
	
	public final void run()
	{
		TransactionPanel.removeTransferRow(TransactionPanel.transferTable.getSelectedRow());
		
		if (first.getClass().equals(Category2.class)) {
			CategoryTree.updateCategory((Category2) first);
		} else {
			AccountTree.updateAccountNode((Account) first);
		}
		
		if (second.getClass().equals(Category2.class)) {
			CategoryTree.updateCategory((Category2) second);
		} else {
			AccountTree.updateAccountNode((Account) second);
		}
	}
}

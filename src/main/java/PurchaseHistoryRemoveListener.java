import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PurchaseHistoryRemoveListener implements ActionListener
{
	private PurchaseHistoryDialog owner;
	
	PurchaseHistoryRemoveListener(PurchaseHistoryDialog owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Removes the selected downloaded purchases; the removal reloads the history.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// remove the selected purchases
		PurchaseHistoryDialog.removeSelectedPurchases(owner);
	}
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener2 implements ActionListener
{
	private PurchaseHistoryDialog owner;
	
	RefreshListener2(PurchaseHistoryDialog owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Every press reloads the whole history, and no state is kept here.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// reload the purchase history
		PurchaseHistoryDialog.reload(owner);
	}
}

/*
 * Closes the split purchase dialog only when none of the purchase total is left unsplit. Otherwise
 * it shows an error that includes the remaining amount and keeps the dialog open.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class SplitConfirmListener implements ActionListener
{
	private SplitPurchaseDialog owner;

	SplitConfirmListener(SplitPurchaseDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		// Require the whole purchase total to be split
		if (owner.remaining != 0)
		{
			JOptionPane.showMessageDialog(owner.dialog, "100% of the purchase total must be split into categories. " + owner.remaining, "Invalid Split", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Close the dialog
		owner.dialog.dispose();
	}
}

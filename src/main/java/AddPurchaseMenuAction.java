/*
 * Menu action whose only work is to open a new purchase-adding dialog each time it fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AddPurchaseMenuAction extends AbstractAction {
	public AddPurchaseMenuAction(String title) {
		super(title);
	}

	public final void actionPerformed(ActionEvent ae) {
		// Create the add purchase dialog
		new AddPurchaseDialog();
	}
}

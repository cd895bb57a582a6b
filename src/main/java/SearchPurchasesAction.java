import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Tools > Search Purchases: opens the dialog that lists purchases by date range and category.
 */
final class SearchPurchasesAction extends AbstractAction {
	public SearchPurchasesAction(String title) {
		super(title);
	}

	public final void actionPerformed(ActionEvent ae) {
		new PurchaseDialog2();
	}
}

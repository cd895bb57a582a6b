import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * "Modify Purchase" popup item of the account transaction view: opens the selected purchase.
 */
final class ControllerAction extends AbstractAction {
	private TransactionPanel owner;

	public ControllerAction(TransactionPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.modifySelectedPurchase();
	}
}

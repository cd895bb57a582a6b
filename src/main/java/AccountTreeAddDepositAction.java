/*
 * Menu action that opens a deposit dialog in add mode for the account currently selected in the
 * account tree.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class AccountTreeAddDepositAction extends AbstractAction {

	public AccountTreeAddDepositAction(String text) {
		super(text);
	}
	
	public final void actionPerformed(ActionEvent ev) {
		new DepositDialog(EditMode.ADD, AccountTree.selectedAccount, null);
	}
}

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Tools > Manage Store Aliases: the dialog loads the aliases and shows itself.
 */
final class ManageStoreAliasesAction extends AbstractAction {
	public ManageStoreAliasesAction(String name) {
		super(name);
	}

	public final void actionPerformed(ActionEvent e) {
		new ManageAliasesDialog2();
	}
}

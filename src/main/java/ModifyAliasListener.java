/*
 * Has the owner modify its selected alias, then redraws the alias table.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModifyAliasListener implements ActionListener {
	private ManageAliasesDialog2 owner;

	ModifyAliasListener(ManageAliasesDialog2 storePanel) {
		this.owner = storePanel;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.modifySelectedAlias();
		// Redrawn after the change so the table shows the modified alias.
		owner.refreshTable();
	}
}

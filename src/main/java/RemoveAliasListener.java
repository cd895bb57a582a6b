/*
 * Asks the user to confirm, then has the owning aliases dialog remove its selected alias; any
 * answer other than Yes leaves everything as it was.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Removes the selected alias
 */
final class RemoveAliasListener implements ActionListener {

	private ManageAliasesDialog2 owner;

	RemoveAliasListener(ManageAliasesDialog2 manageAliasesDialog2) {
		this.owner = manageAliasesDialog2;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {

		// 0 is JOptionPane.YES_OPTION; No gives 1 and closing the prompt gives -1.
		if ( JOptionPane.showConfirmDialog( this.owner.manageDialog, "Are you sure you want to remove the selected alias?", "Remove Alias?", JOptionPane.YES_NO_OPTION ) == 0 ) {
			this.owner.removeSelectedAlias();
		}
	}
}

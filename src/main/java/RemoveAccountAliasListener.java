/*
 * Asks the user to confirm, then removes the alias selected in the manage aliases dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class RemoveAccountAliasListener
implements ActionListener	
{
	private ManageAliasesDialog owner;
	
	RemoveAccountAliasListener(ManageAliasesDialog owner) { this.owner = owner; }
	
	public final void actionPerformed(ActionEvent evt)
	{
		// The prompt is modal and parented to the owner's dialog, so the removal waits for the
		// answer.
		int result1 = JOptionPane.showConfirmDialog(owner.dialog, "Are you sure you want to remove the selected alias?", "Remove Alias?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		
		// Any answer but Yes, including closing the prompt, leaves the alias in place.
		if (result1 == JOptionPane.YES_OPTION)
		{
			ManageAliasesDialog.removeSelectedAlias(owner);
		}
	}
}

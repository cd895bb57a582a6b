/*
 * Enables the alias dialog's modify and remove buttons whenever its list selection changes; this
 * listener only ever enables them and never disables them.
 */
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionEnableListener implements ListSelectionListener {
	private ManageAliasesDialog owner;
	
	private SelectionEnableListener(ManageAliasesDialog owner, byte b) {
		this.owner = owner;
	}

	public final void valueChanged(ListSelectionEvent lse) {
		owner.modifyButton.setEnabled(true);
		owner.removeButton.setEnabled(true);
	}

	SelectionEnableListener(ManageAliasesDialog owner) {
		this(owner, (byte) 0);
	}
}

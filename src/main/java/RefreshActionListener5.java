import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener5 implements ActionListener {
	private ManageAliasesDialog2 owner;

	RefreshActionListener5(ManageAliasesDialog2 storePanel) {
		this.owner = storePanel;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.modifySelectedAlias();
		owner.refreshTable();
	}
}

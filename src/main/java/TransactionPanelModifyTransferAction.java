/*
 * Passes the selected row of the static transfer table, as an unconverted view index, to the
 * panel's modifyTransfer. With no selection it does nothing.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TransactionPanelModifyTransferAction extends AbstractAction {
	private TransactionPanel owner;
	public TransactionPanelModifyTransferAction(TransactionPanel owner,String name){
		super(name);
		this.owner=owner;
	}
	public final void actionPerformed(ActionEvent e){
		int index;
		if((index=TransactionPanel.transferTable.getSelectedRow())>=0){
			owner.modifyTransfer(index);
		}
	}
}

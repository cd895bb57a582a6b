import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that modifies the transfer in the selected row of the transfer table.
 */

final class CategoryDetailModifyTransferAction extends AbstractAction {

	private CategoryDetailPanel	owner;

	public CategoryDetailModifyTransferAction(CategoryDetailPanel owner, String text) {
		super(text);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		int row = 0;

		// getSelectedRow() is -1 when nothing is selected, and then nothing is opened.
		if ((row = CategoryDetailPanel.transferTable.getSelectedRow()) >= 0) {
			owner.modifyTransfer(row);
		}
	}
}

/*
 * Action that opens a transfer dialog in add mode for a category-to-category transfer, starting
 * from CategoryTree.lastCategory.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AddCategoryTransferAction extends AbstractAction {
	public AddCategoryTransferAction(final String name) {
		super(name);
	}

	public final void actionPerformed(final ActionEvent e) {
		new TransferDialog(EditMode.ADD, TransferType.CATEGORY_TO_CATEGORY, CategoryTree.lastCategory);
	}
}

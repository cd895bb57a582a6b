/*
 * Swing action that, when fired, opens a TransferDialog in add mode for a category-to-account
 * transfer, passing the static CategoryTree.lastCategory as its category.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class AddCategoryAccountAction extends AbstractAction {

    public AddCategoryAccountAction(String text) {
        super(text);
    }

    public final void actionPerformed(ActionEvent e) {
        new TransferDialog(EditMode.ADD,
                TransferType.CATEGORY_TO_ACCOUNT, CategoryTree.lastCategory);

    }
}

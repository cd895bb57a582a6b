import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Actions > Delete Category: deletes the category selected in the Categories tree.
 */
final class MainMenuDeleteCategoryAction extends AbstractAction {
    public MainMenuDeleteCategoryAction(String name) {
        super(name);
    }

    public final void actionPerformed(ActionEvent event) {
        CategoryTree.deleteSelectedCategory2();
    }
}

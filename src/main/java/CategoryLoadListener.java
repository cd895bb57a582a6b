/*
 * Action handler that starts a summary load task for the category selected in the dialog's combo
 * box.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CategoryLoadListener implements ActionListener {

    final CategorySummaryDialog dialog;

    CategoryLoadListener(CategorySummaryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        // The cast requires every combo item to be a Category2.
        final Category2 category = (Category2)dialog.categoryCombo.getSelectedItem();
        new CategorySummaryLoadTask(this, category).start();
    }
}

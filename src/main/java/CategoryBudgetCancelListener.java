/*
 * Cancel handler for the budget dialog: it sets the dialog's cancelled flag and then disposes its
 * window, so code reading the flag afterwards sees the cancellation.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CategoryBudgetCancelListener implements ActionListener {
    private CategoryBudgetDialog dialog;
    
    CategoryBudgetCancelListener(CategoryBudgetDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(final ActionEvent e) {
        dialog.cancelled = true;
        dialog.dialog.dispose();
    }
}

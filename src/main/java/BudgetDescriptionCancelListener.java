/*
 * Cancel listener for the budget description dialog. It closes the dialog by disposing its window
 * and saves or resets nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BudgetDescriptionCancelListener implements ActionListener {

    private BudgetDescriptionDialog dialog;

    BudgetDescriptionCancelListener(BudgetDescriptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        dialog.dialog.dispose();
    }
}

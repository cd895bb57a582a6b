import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener9 implements ActionListener {

    private BudgetDescriptionDialog dialog;

    CloseDialogListener9(BudgetDescriptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        dialog.dialog.dispose();
    }
}

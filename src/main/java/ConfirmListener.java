import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener implements ActionListener {
    private CategoryBudgetDialog dialog;
    
    ConfirmListener(CategoryBudgetDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(final ActionEvent e) {
        // The flag is set before dispose so the code waiting on the modal dialog can read it once
        // it returns.
        dialog.confirmed = true;
        dialog.dialog.dispose();
    }
}

/*
 * Closes the recurring expense manager's window when its button fires.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecurringExpenseManagerCloseListener implements ActionListener {
    private RecurringExpenseManager dialog;

    /**
     * Keeps the manager itself; its dialog field is read at click time, not here.
     */
    RecurringExpenseManagerCloseListener(final RecurringExpenseManager dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(final ActionEvent e) {
        // Disposes the manager's dialog without saving anything.
        dialog.dialog.dispose();
    }
}

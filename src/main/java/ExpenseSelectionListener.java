/*
 * Enables the owner's modify and delete buttons on every selection change of the recurring-expense
 * list, without checking what is now selected.
 */
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ExpenseSelectionListener implements ListSelectionListener {
    private RecurringExpenseManager owner;

    ExpenseSelectionListener(RecurringExpenseManager owner){
        this.owner = owner;
    }
    public final void valueChanged(ListSelectionEvent e) {
        this.owner.modifyButton.setEnabled(true);
        this.owner.deleteButton.setEnabled(true);
    }
}

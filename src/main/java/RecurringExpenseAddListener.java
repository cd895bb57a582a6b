/*
 * Opens a RecurringExpenseDialog in ADD mode on a new RecurringExpense. Unless the dialog reports
 * closed, the record is added as a table row and appended to the manager's expenses.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecurringExpenseAddListener implements ActionListener {
  private RecurringExpenseManager owner;

  RecurringExpenseAddListener(RecurringExpenseManager owner0) {
    owner = owner0;
  }


  public final void actionPerformed(ActionEvent event) {
    RecurringExpense item0 = new RecurringExpense();
    RecurringExpenseDialog dialog;

    dialog = new RecurringExpenseDialog(EditMode.ADD, item0, (byte) 0);

    // The closed flag is read as soon as the constructor returns, and the same object is given to
    // both the table row and the expenses vector.
    if (!dialog.closed) {
      RecurringExpenseManager.addExpenseRow(owner, item0);
      owner.expenses.addElement(item0);
    }
  }
}

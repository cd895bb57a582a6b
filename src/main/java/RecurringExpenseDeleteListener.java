/*
 * Deletes the selected recurring expense. It maps the view row to a model row, reads the id from
 * column 6, and removes the matching object from the manager's expenses and the row from the
 * table. It then starts a RemoveRowTask with that id.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecurringExpenseDeleteListener implements ActionListener
{
	final RecurringExpenseManager panel;

	RecurringExpenseDeleteListener(RecurringExpenseManager panel)
	{
		this.panel = panel;
	}

	//-------------------------------------------------------------------------
	public final void actionPerformed(ActionEvent e)
	{
		int selectedIndex = panel.table.getSelectedRow();
		// With nothing selected, getSelectedRow returns -1 and the handler does nothing.
		if (selectedIndex < 0) return;

		int actualModelIndex = panel.table.convertRowIndexToModel(selectedIndex);

		// get the RecurringExpense that is being deleted.
		int transferId = Integer.parseInt(((ObjectTableModel) panel.table
				.getModel()).getRows()[actualModelIndex][6].toString());

		RecurringExpense expense = RecurringExpenseManager.lookupExpense(
				panel, transferId);

		panel.expenses.removeElement(expense);

		//Remove from the data model for the table
		RecurringExpenseManager.removeExpenseRow(panel, actualModelIndex);

		// The task is started only after the expenses vector and the table have both been updated.
		new RemoveRowTask(this, transferId).start();
	}
}

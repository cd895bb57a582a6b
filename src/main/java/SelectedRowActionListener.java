import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectedRowActionListener implements ActionListener {
	private RecurringExpenseManager owner;
	
	SelectedRowActionListener(RecurringExpenseManager manager) {
		this.owner = manager;
	}

	/**
	 * getSelectedRow gives -1 when nothing is selected, and that value is passed on as is.
	 */
	public final void actionPerformed(ActionEvent ae) {
		// Resolve the selected row
		int idx = owner.table.getSelectedRow();
		
		// Process the selected row
		RecurringExpenseManager.modifyExpenseRow(owner, idx);
	}
}

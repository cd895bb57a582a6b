import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectedRowActionListener implements ActionListener {
	private RecurringExpenseManager owner;
	
	SelectedRowActionListener(RecurringExpenseManager manager) {
		this.owner = manager;
	}

	/**
	 * Does nothing when no row is selected.
	 */
	public final void actionPerformed(ActionEvent ae) {
		// Resolve the selected row
		int idx = owner.table.getSelectedRow();
		if (idx < 0) return;
		
		// Process the selected row
		RecurringExpenseManager.modifyExpenseRow(owner, idx);
	}
}

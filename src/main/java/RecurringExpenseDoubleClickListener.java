/*
 * Opens the selected recurring expense for editing when a row is pressed twice in a row. The other
 * mouse callbacks are empty.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class RecurringExpenseDoubleClickListener implements MouseListener {
	private RecurringExpenseManager owner;
	
	private RecurringExpenseDoubleClickListener(RecurringExpenseManager owner, byte b) {
		this.owner = owner;
	}

	public final void mouseReleased(MouseEvent e) {
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}

	public final void mouseClicked(MouseEvent e) {
	}

	public final void mousePressed(MouseEvent e) {
		// The row comes from the current selection, not the pointer position, and is passed on as
		// a view index.
		int idx = owner.table.getSelectedRow();
		if(idx >= 0) {
			// getClickCount is 2 on the second press of a double click, so the first press only
			// selects the row.
			if(e.getClickCount() == 2) {
				RecurringExpenseManager.modifyExpenseRow(owner, idx);
			}
		}
	}

	RecurringExpenseDoubleClickListener(RecurringExpenseManager owner) {
		this(owner, (byte) 0);
	}
}

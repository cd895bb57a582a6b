/*
 * Selects the clicked row of the search results and enables the modify button. On a left double
 * click it opens that row for editing. Press, release, enter and exit are ignored.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

final class TransactionSearchRowClickListener implements MouseListener {
	private TransactionSearchDialog panel;

	public final void mouseEntered(MouseEvent evt) {
	}

	public final void mouseExited(MouseEvent evt) {
	}

	public final void mousePressed(MouseEvent evt) {
	}

	public final void mouseReleased(MouseEvent evt) {
	}

	public final void mouseClicked(MouseEvent evt) {
		// rowAtPoint returns -1 below the last row, so clicks on empty table area change nothing.
		int selectedRow = this.panel.table.rowAtPoint(evt.getPoint());

		if (selectedRow >= 0) {
			this.panel.table.setRowSelectionInterval(selectedRow, selectedRow);
			this.panel.modifyButton.setEnabled(true);

			if (SwingUtilities.isLeftMouseButton(evt) && evt.getClickCount() == 2) {
				// selectedRow is the view index under the pointer, passed on without conversion to
				// a model row.
				TransactionSearchDialog.modifyTransaction(this.panel, selectedRow);
			}
		}
	}

	TransactionSearchRowClickListener(TransactionSearchDialog panel) {
		this.panel = panel;
	}
}

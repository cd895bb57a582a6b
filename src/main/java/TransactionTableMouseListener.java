/*
 * Mouse handler for CategoryDetailPanel's static transfer table. A click on a row first selects
 * that row. A right click then opens the owner's transfer popup at the pointer, and a left double
 * click opens the row for modification.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

final class TransactionTableMouseListener implements MouseListener {

	private CategoryDetailPanel owner;
	
	TransactionTableMouseListener(final CategoryDetailPanel inp) {
		owner = inp;
	}
	
	public final void mouseReleased(final MouseEvent arg0) {
	
	}

	public final void mouseEntered(final MouseEvent arg0) {
	
	}

	public final void mouseExited(final MouseEvent arg0) {
	
	}

	public final void mousePressed(final MouseEvent arg0) {
	}
	
	public final void mouseClicked(final MouseEvent e) {

		int row = CategoryDetailPanel.transferTable.rowAtPoint(e.getPoint());
		
		// rowAtPoint returns -1 below the last row, so those clicks do nothing.
		if (row >= 0) {
			CategoryDetailPanel.transferTable.setRowSelectionInterval(row, row);
			
			if (SwingUtilities.isRightMouseButton(e)) {
				owner.transferPopup.show(e.getComponent(),
						e.getX(), e.getY());
			} else if (SwingUtilities.isLeftMouseButton(e)) {
				if (e.getClickCount() == 2) {
					// The view row index is passed as is.
					owner.modifyTransfer(row);
				}
			}
		}
	}
}

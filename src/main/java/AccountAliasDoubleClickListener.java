/*
 * Opens the selected alias for editing when a row of the aliases dialog's table is double-clicked
 * with the left button; the other mouse callbacks do nothing.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

final class AccountAliasDoubleClickListener implements MouseListener {

	private ManageAliasesDialog panel;

	private AccountAliasDoubleClickListener(ManageAliasesDialog panel, byte unused) {
		this.panel = panel;
	}

	public final void mouseReleased(MouseEvent e) {

	}

	public final void mouseEntered(MouseEvent e) {

	}

	public final void mouseExited(MouseEvent arg0) {
		
	}

	public final void mousePressed(MouseEvent arg0) {

	}

	public final void mouseClicked(MouseEvent e) {			
		// rowAtPoint returns -1 when the click is on no row, so clicks on empty table space are
		// ignored.
		if (this.panel.table.rowAtPoint(e.getPoint()) >= 0) {		
			if (SwingUtilities.isLeftMouseButton(e)) {
				if (e.getClickCount() == 2) {
					ManageAliasesDialog.modifySelectedAlias(this.panel);
				}
			}
		}
	}

	AccountAliasDoubleClickListener(ManageAliasesDialog panel) {
		this(panel, (byte) 0);
	}
}

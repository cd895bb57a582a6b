/*
 * Mouse handling for the cash summary's purchase table: a click on a row selects it, a right click
 * shows the panel's popup menu at the pointer, and a left double-click edits the selected
 * purchase.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

final class CashPurchaseTableMouseListener implements MouseListener {
    private CashSummaryPanel owner;

    private CashPurchaseTableMouseListener(CashSummaryPanel owner, byte unused) {
        this.owner = owner;
    }

    public final void mouseReleased(MouseEvent event) {
    }

    public final void mouseEntered(MouseEvent event) {
    }

    public final void mouseExited(MouseEvent event) {
    }

    public final void mousePressed(MouseEvent event) {
    }

    public final void mouseClicked(MouseEvent event) {
        int row = CashSummaryPanel.purchaseTable.rowAtPoint(event.getPoint());
        if (row >= 0) {
            // The row is selected before the popup or the edit, so either one acts on the clicked
            // row rather than on an earlier selection.
            CashSummaryPanel.purchaseTable.setRowSelectionInterval(row, row);
            if (SwingUtilities.isRightMouseButton(event)) {
                this.owner.popupMenu.show(event.getComponent(), event.getX(), event.getY());
            } else if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 2) {
                CashSummaryPanel.editSelectedPurchase(this.owner);
            }

        }
    }

    CashPurchaseTableMouseListener(CashSummaryPanel owner) {
        this(owner, (byte) 0);
    }
}

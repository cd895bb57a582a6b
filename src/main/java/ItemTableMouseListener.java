/*
 * Any click on a row, with any button, selects only that row. A left double click then edits it
 * through PurchaseDialog.modifySelectedItem. Clicks outside the rows are ignored.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * Supports double click events for table views in dialogs
 */
final class ItemTableMouseListener implements MouseListener {

    private PurchaseDialog panel;

    ItemTableMouseListener(PurchaseDialog summaryTable) {
        this.panel = summaryTable;
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
    }

    @Override
    public final void mouseEntered(MouseEvent event) {
    }

    @Override
    public final void mouseExited(MouseEvent event) {
    }

    @Override
    public final void mousePressed(MouseEvent event) {
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        int row;
        // rowAtPoint returns -1 when the click is outside every row, for example below the last
        // one.
        if ((row = this.panel.itemTable.rowAtPoint(event.getPoint())) >= 0) {
            // Selecting the clicked row first makes it the selected row before modifySelectedItem
            // is called on a double click.
            this.panel.itemTable.setRowSelectionInterval(row, row);

            // Only a left-button double click edits; right or single clicks just change the
            // selection.
            if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 2) {
                PurchaseDialog.modifySelectedItem(this.panel);
            }
        }
    }
}

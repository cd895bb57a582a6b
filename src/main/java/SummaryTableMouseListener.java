import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Selects the row under the pointer in the Summary table of the custom report dialog.
 */
final class SummaryTableMouseListener extends MouseAdapter {
    private SummaryPanel owner;

    SummaryTableMouseListener(SummaryPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        int row = owner.table.rowAtPoint(e.getPoint());
        if (row != -1) {
            owner.table.setRowSelectionInterval(row, row);
        }
    }
}

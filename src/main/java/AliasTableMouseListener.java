/*
 * Lets a left double-click on an alias row edit that alias, then refreshes the table; the other
 * mouse callbacks are empty.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

final class AliasTableMouseListener implements MouseListener {
    private ManageAliasesDialog2 owner;

    AliasTableMouseListener(ManageAliasesDialog2 owner) {
        this.owner = owner;
    }

    public final void mouseReleased(MouseEvent mouseEvent) {
    }

    public final void mouseEntered(MouseEvent mouseEvent) {
    }

    public final void mouseExited(MouseEvent mouseEvent) {
    }

    public final void mousePressed(MouseEvent mouseEvent) {
    }

    public final void mouseClicked(MouseEvent mouseEvent) {
        // rowAtPoint gives -1 outside any row, so clicks below the last row do nothing.
        int row = owner.aliasTable.rowAtPoint(mouseEvent.getPoint());
        if (row >= 0) {
            if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
                if (mouseEvent.getClickCount() == 2) {
                    owner.modifySelectedAlias();
                    // The refresh follows the edit so that the table shows the modified alias.
                    owner.refreshTable();
                }
            }
        }
    }
}

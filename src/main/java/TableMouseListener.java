/*
 * Handles mouse clicks on a transaction panel's purchase table. A click on a row selects that row
 * in both the purchase and credit tables. A right click then opens the purchase popup at the
 * pointer, and a left double click asks the panel to modify the selected purchase. The other mouse
 * events do nothing.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

final class TableMouseListener implements MouseListener {
    private TransactionPanel owner;

    TableMouseListener ( TransactionPanel owner ) {
        this.owner = owner;
    }

    public final void mouseReleased ( MouseEvent event ) {
        return;
    }

    public final void mouseEntered ( MouseEvent event ) {
        return;
    }

    public final void mouseExited ( MouseEvent event ) {
        return;
    }

    public final void mousePressed ( MouseEvent event ) {
        return;
    }

    public final void mouseClicked ( MouseEvent event ) {
        int rowAtPoint;
        // rowAtPoint gives -1 for a point below the last row, so such clicks are ignored. The same
        // index is selected in creditTable, which must have at least that many rows.
        if ( (rowAtPoint = owner.purchaseTable.rowAtPoint( event.getPoint() )) >= 0 ) {
            owner.purchaseTable.setRowSelectionInterval( rowAtPoint, rowAtPoint );
            owner.creditTable.setRowSelectionInterval( rowAtPoint, rowAtPoint );
            if ( SwingUtilities.isRightMouseButton( event ) )
                owner.purchasePopup.show( event.getComponent(), event.getX(), event.getY() );
            else if ( SwingUtilities.isLeftMouseButton( event ) && event.getClickCount() == 2 )
                owner.modifySelectedPurchase();
        }
        return;
    }
}

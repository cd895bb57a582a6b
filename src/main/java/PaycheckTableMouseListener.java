/*
 * Mouse listener on the paycheck table that opens the selected paycheck for modification on a
 * double click. Every other mouse event is ignored.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class PaycheckTableMouseListener implements MouseListener {

    private PaycheckDialog2 owner;
    
    public final void mouseReleased(MouseEvent evt) {
        // no-op
    }

    public final void mouseEntered(MouseEvent evt) {
        // no-op
    }

    public final void mouseExited(MouseEvent evt) {
        // no-op
    }

    public final void mouseClicked(MouseEvent evt) {
        // no-op
    }

    /**
     * Acts on the press rather than the click, and only when a row is selected (row >= 0) and the
     * click count is exactly 2.
     */
    public final void mousePressed(MouseEvent evt) {
        int row = owner.table.getSelectedRow();
        if (row >= 0) {
            if (evt.getClickCount() == 2) {
                owner.modifyPaycheck(row);
            }
        }
    }
    
    PaycheckTableMouseListener(final PaycheckDialog2 dialog) {
        super();
        this.owner = dialog;
    }

}

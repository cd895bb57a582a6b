import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * Reacts only to mouse presses; the other callbacks do nothing.
 */
public final class ReadyStateMouseListener implements MouseListener {

    @Override
    public final void mouseReleased(MouseEvent me) {}

    @Override
    public final void mouseEntered(MouseEvent me) {}

    @Override
    public final void mouseExited(MouseEvent me) {}

    @Override
    public final void mouseClicked(MouseEvent me) {}

    @Override
    public final void mousePressed(MouseEvent me) {

        /**
         * While the ready message is shown, a right click displays the
         * popup menu and a double click opens the purchase history.
         */
        if (me.getClickCount() == 1 && SwingUtilities.isRightMouseButton(me)) {
            // Both actions run only while the status text contains Ready, so other messages
            // suppress them.
            if (StatusBar.messageLabel.getText().contains("Ready"))
                StatusBar.popupMenu.show(me.getComponent(), me.getX(), me.getY());
        } else if (me.getClickCount() == 2) {
            // Any mouse button qualifies for the double click, and the match on Ready is case
            // sensitive.
            if (StatusBar.messageLabel.getText().contains("Ready"))
                new PurchaseHistoryDialog();
        }
    }
}

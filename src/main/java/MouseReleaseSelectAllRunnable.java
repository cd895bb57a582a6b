/*
 * Selects all the text of the formatted text field that raised the mouse event. Any other event
 * source makes the cast throw ClassCastException.
 */
import java.awt.event.MouseEvent;

import javax.swing.JFormattedTextField;

final class MouseReleaseSelectAllRunnable implements Runnable {

    private MouseEvent event;

    MouseReleaseSelectAllRunnable(MouseEvent event) {

        this.event = event;
    }

    @Override
    public final void run() {

        ((JFormattedTextField)event.getSource()).selectAll();
    }
}

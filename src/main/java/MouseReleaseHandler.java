/*
 * On every mouse release, queues a MouseReleaseSelectAllRunnable carrying the event to run later
 * on the Swing event thread.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class MouseReleaseHandler extends MouseAdapter
{    

    @Override
    public final void mouseReleased(MouseEvent evt)
    {
        SwingUtilities.invokeLater(new MouseReleaseSelectAllRunnable(evt));
    }
}

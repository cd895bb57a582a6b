/*
 * Swing action, labelled with the given name, that constructs a new DispersalDialog every time it
 * fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenDashboardAction extends AbstractAction {

    public OpenDashboardAction(String name) {
        super(name);
    }
    
    public final void actionPerformed(ActionEvent actEvt) {
        new DispersalDialog();
    }
}

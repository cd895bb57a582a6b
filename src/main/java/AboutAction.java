/*
 * Menu action that constructs a new AboutDialog on every invocation and keeps no reference to it.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AboutAction extends AbstractAction {
    public AboutAction(String name) {
        super(name);
    }

    public final void actionPerformed(ActionEvent event) {
        new AboutDialog();
    }
}

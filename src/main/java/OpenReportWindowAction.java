/*
 * Swing action, labelled with the given name, that constructs a new RegistrationDialog every time
 * it fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenReportWindowAction extends AbstractAction {

    public OpenReportWindowAction(String name) {
        super(name);
    }
    
    public final void actionPerformed(ActionEvent evt) {
        new RegistrationDialog();
    }

}

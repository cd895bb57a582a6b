/*
 * Swing action, labelled with the given name, that opens a ContainerDialog in ADD mode.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AddAction extends AbstractAction {

    
    public AddAction(String name) {
        super(name);
    }
    
    public final void actionPerformed(ActionEvent e){
        new ContainerDialog(EditMode.ADD);
    }

}
// end AddAction

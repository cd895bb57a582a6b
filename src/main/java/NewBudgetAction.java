/*
 * Action shown under the given name that constructs a new PaycheckDialog2 each time it fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class NewBudgetAction extends AbstractAction {
    public NewBudgetAction ( String name ) {
        super( name );
    }

    public final void actionPerformed ( ActionEvent event ) {
        new PaycheckDialog2();
    }
}

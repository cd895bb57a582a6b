/*
 * Swing action that constructs a new PurchaseHistoryDialog each time it is performed.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenAction extends AbstractAction {
    public OpenAction(String name) {
        super(name);
    }

    public final void actionPerformed(ActionEvent event) {
        new PurchaseHistoryDialog();
    }
}

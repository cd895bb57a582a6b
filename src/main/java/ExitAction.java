/*
 * Swing action that calls BudgetApplication.exitApplication. If that throws any exception, it ends
 * the JVM with status 1 instead.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExitAction extends AbstractAction {
    public ExitAction(String name) {
        super(name);
    }

    public final void actionPerformed(ActionEvent event) {
        try {
            BudgetApplication.exitApplication();
        } catch (Exception e) {
            System.exit(1);
        }

    }
}

/*
 * Swing action, labelled with the given name, that opens a report setup dialog for the budget
 * summary type.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ReportAction extends AbstractAction {
    public ReportAction(String name) {
        super(name);
    }
    
    public final void actionPerformed(final ActionEvent e) {
        new ReportSetupDialog(SummaryType.BUDGET_SUMMARY);
    }
}

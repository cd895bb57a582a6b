/*
 * Swing action that opens a new report setup dialog configured for the expenses summary each time
 * it fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExpensesSummaryAction extends AbstractAction {
    public ExpensesSummaryAction(String name) {
        super(name);
    }

    public final void actionPerformed(ActionEvent event) {
        new ReportSetupDialog(SummaryType.EXPENSES_SUMMARY);
    }
}

/*
 * Swing action that opens a new report setup dialog configured for the business summary each time
 * it fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class BusinessSummaryAction extends AbstractAction {
    public BusinessSummaryAction(String name) {
        super(name);
    }

    public final void actionPerformed(ActionEvent event) {
        new ReportSetupDialog(SummaryType.BUSINESS_SUMMARY);
    }
}

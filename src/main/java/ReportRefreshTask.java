/*
 * Refreshes the owning report dialog's data according to the summary type fixed at construction.
 * An expenses summary publishes category names. A category summary fetches all categories and
 * hands them, with this task, to a SetTableModelTask queued on the event thread. Any other type,
 * including null, asks for a UI update. A SQLException is only logged.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class ReportRefreshTask extends LoggingThread {

    private SummaryType reportType;
    final ReportSetupDialog owner;
    
    @Override
    public final void run() {
        try {
            if (reportType == SummaryType.EXPENSES_SUMMARY) {
                owner.eventBus.publishCategoryNames();
            } else if (reportType == SummaryType.CATEGORY_SUMMARY) {
                Vector data =
                    owner.eventBus.getAllCategories2(false);

                SwingUtilities.invokeLater(new SetTableModelTask(this, 
                        data));
            } else {
                owner.eventBus.notifyUiUpdate();
            }
        } catch (SQLException e) {
            ReportSetupDialog.log.error(e);
        } 
    }

    ReportRefreshTask(final ReportSetupDialog dialog, 
            final SummaryType newType) {
        this.owner = dialog;
        this.reportType = newType;
    }
}

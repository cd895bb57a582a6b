/*
 * Loads cash purchases for the shared session through the owning panel's data store. A
 * SQLException is logged together with the session's text, and a notifier is then queued for the
 * event thread.
 */
import java.sql.SQLException;

import javax.swing.SwingUtilities;

final class CashPurchaseLoadTask extends LoggingThread {

    final CashSummaryPanel owner;
    
    @Override
    public final void run() {
        try {
            owner.dataStore.getCashPurchases2(AppResources.session);
        } catch (SQLException e) {
            CashSummaryPanel.logger.error(
                    "Could not get cash purchases for date: " + 
                    AppResources.session.toString(), e);
            
            // The notifier is handed this task and runs later on the Swing event thread.
            SwingUtilities.invokeLater(new CashPurchaseErrorNotifier(this));
        }
    }

    CashPurchaseLoadTask(final CashSummaryPanel source) {
        super();
        this.owner = source;
    }

}

/*
 * Fetches, on a background thread, the transfers for the panel's account in the current session
 * month, stores them on the panel, then asks the database to notify its UI listeners.
 */
import java.sql.SQLException;

/**
 * Loads the transfers for the panel's account in the current session
 */
final class LoadBudgetTransfersTask extends LoggingThread {

    private TransactionPanel owner;

    LoadBudgetTransfersTask(TransactionPanel transactionPanel) {
        this.owner = transactionPanel;
    }

    @Override
    public final void run() {
        try {
            this.owner.transfers = this.owner.db.getTransfersForAccount2(this.owner.account, AppResources.session);
            this.owner.db.notifyUiUpdate();

        } catch (SQLException sql) {
            // On failure this only logs, so the earlier list stays in place and no refresh is
            // requested.
            TransactionPanel.log.error("error getting transfers", sql);
        }
    }
}

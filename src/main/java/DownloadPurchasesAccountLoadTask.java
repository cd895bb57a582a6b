/*
 * Loads the accounts that have an institution and fills the dialog's account list.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class DownloadPurchasesAccountLoadTask extends LoggingThread {
    private DownloadPurchasesDialog owner;

    DownloadPurchasesAccountLoadTask(DownloadPurchasesDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            this.owner.accounts = this.owner.updater.getAccountsWithInstitution();
            // Because the all-accounts entry comes first, list index i maps to accounts index i -
            // 1.
            this.owner.accountList.addElement("< All Accounts >");

            for (Account account : (Vector<Account>) this.owner.accounts) {
                this.owner.accountList.addElement(account.getAccountName());
            }

            // Listeners are notified only after the list is full; on an SQL error, an error dialog
            // is queued for the event thread instead.
            this.owner.updater.notifyUiUpdate();
        } catch (SQLException e) {
            DownloadPurchasesDialog.logger.error("Error getting FI accts.", e);
            SwingUtilities.invokeLater(new DbErrorDialogTask());
        }

    }
}

/*
 * Asks the owning deposit dialog's database for account names. If the query throws SQLException,
 * it logs the error and passes an error notifier to SwingUtilities.invokeLater.
 */
import java.sql.SQLException;

import javax.swing.SwingUtilities;

final class AccountNameLoadTask extends LoggingThread {

    private DepositDialog owner;
    
    @Override
    public final void run() {
        try {
            owner.database.sendAccountNames(0, AccountKind.CREDIT);
        } catch (SQLException e) {
            DepositDialog.LOG.
                error("Unexpected exception getting account names", e);
            
            // The notifier is queued for the Swing event thread, where Swing expects dialogs to be
            // built.
            SwingUtilities.invokeLater(new UnexpectedDbErrorNotifier());
        }
    }

    AccountNameLoadTask(final DepositDialog modalDialog) {
        super();
        this.owner = modalDialog;
    }
    
}

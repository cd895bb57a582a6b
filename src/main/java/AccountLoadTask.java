import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**********************************************************************
 * Runnable task to load the credit account names
 *********************************************************************/
final class AccountLoadTask extends LoggingThread {
    private AccountMatchDialog model;
    
    /**********************************************************************
     * Simple constructor
     **********************************************************************/
    AccountLoadTask(AccountMatchDialog model) {
        super();
        this.model = model;
    }
    
    /**********************************************************************
     * Runs the task to load the accounts from the database
     *********************************************************************/
    @Override
    public final void run() {
        try {
            // Load the available accounts from the database
            model.accounts = model.eventBus.getAccountNamesOfType(
                AccountKind.CREDIT);
            // The placeholder at index 0 shifts every account name by one position in the list.
            model.accounts.insertElementAt("<Select Account>", 0);
            // Notifies only after the placeholder is in place, so the refreshed view includes it.
            model.eventBus.notifyUiUpdate();
        } catch (SQLException sqle) {
            // Log error and alert the user
            AccountMatchDialog.LOG.error(sqle, sqle);
            // With a null parent, the message is centered on screen rather than over the dialog.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(null,
                        "An unexpected DB Error occurred.  See log for details.",
                        "DB Error",
                        JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }
    
}

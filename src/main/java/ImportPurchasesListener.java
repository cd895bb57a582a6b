/*
 * Runs a purchase download over the dates chosen in DownloadPurchasesDialog, then closes that
 * dialog. With combo index 0 it downloads every account in the dialog's list. With any other index
 * it downloads only the account whose name equals the selected combo text.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

/**********************************************************************
 * Filter Action Listener.  Performs the function of filtering the
 * transaction download by account.
 *********************************************************************/
final class ImportPurchasesListener implements ActionListener {
    private DownloadPurchasesDialog d;
    
    /**********************************************************************
     * Simple constructor
     **********************************************************************/
    ImportPurchasesListener(final DownloadPurchasesDialog d) {
        this.d = d;
    }

    /**********************************************************************
     * Filter the download based on the account in the combobox
     *********************************************************************/
    public final void actionPerformed(final ActionEvent e) {
        // When validateDates fails, nothing is downloaded and the dialog stays open for
        // correction.
        if (d.validateDates()) {
            MainController controller = new MainController();
            SimpleDate fromDate = new SimpleDate(d.fromDateChooser.getDate());
            SimpleDate toDate = new SimpleDate(d.toDateChooser.getDate());
            // Any index other than 0 names one account. The loop stops at the first account whose
            // name matches exactly.
            if (d.accountCombo.getSelectedIndex() != 0) {
                // Perform a filtered download of the given account
                Account account = null;
                for (Iterator i = d.accounts.iterator(); i.hasNext();) {
                    Account a = (Account)i.next();
                    if (a.getAccountName().equals(d.accountCombo.getSelectedItem().toString())) {
                        account = a;
                        break;
                    }
                }
                // If no listed account has the selected name, nothing is downloaded, but the
                // dialog is still disposed below.
                if (account != null) {
                    controller.downloadCreditAccount(fromDate.toDate(),
                        toDate.toDate(), account);
                }
            } else {
                // Download all accounts
                controller.downloadAccounts(fromDate.toDate(),
                    toDate.toDate(), d.accounts);
            }
            // Reached after either branch, so the dialog closes whether one account or all of them
            // were requested.
            d.dialog.dispose();
        }
    }
}

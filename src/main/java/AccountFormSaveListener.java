/*
 * Saves the account form only when FormController.isFormValid passes. It copies the form's fields
 * onto the controller's account, passes four text values through Rc4Cipher.encrypt, and then
 * starts a background task that is given this listener. A credit account gets a wait cursor and a
 * CreditCardTestTask; every other kind gets a BackgroundLoadTask. Any exception thrown while
 * copying is shown in an error dialog, and then no task starts.
 */
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;

final class AccountFormSaveListener implements ActionListener {

    /**
     * Read by the tasks started here to reach the form and its dialog, as
     * AccountSaveFailedNotifier does when it resets the cursor.
     */
    final FormController report;

    private AccountFormSaveListener(final FormController owner, byte b) {
        report = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {

        if (FormController.isFormValid(report)) {

            try {
                final AccountKind acctKind = report
                        .selectedKind();

                report.account.setAccountType(acctKind);
                report.account.setAccountName(report.nameField.getText().trim());
                // An empty or non-Number balance value throws here. The catch below reports it,
                // and the type and name already set on the account stay set.
                report.account.setBalance(((Number) report.balanceField.getValue()).doubleValue());
                // An OVERFLOW kind is always flagged as overflow, whatever the check box shows.
                report.account.setOverflow(report.checkBox.isSelected()
                        || acctKind == AccountKind.OVERFLOW);
                report.account
                        .setDefaultAccount(report.defaultBox.isSelected());
                // The bank login is stored enciphered.
                report.account.setAccountNumber(Rc4Cipher
                        .encrypt(report.accountNumberField.getText()));
                report.account
                        .setBankCode(Rc4Cipher
                                .encrypt(report.userField
                                        .getText()));
                report.account.setBranch(Rc4Cipher
                        .encrypt(new String(report.passwordField.getPassword())));
                report.account.setDescription(Rc4Cipher
                        .encrypt(report.routingField
                                .getText()));
                report.account
                        .setInstitution(report.institution);

                if (acctKind == AccountKind.CREDIT) {
                    report.dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    new CreditCardTestTask(this)
                            .start();

                } else {
                    new BackgroundLoadTask(this)
                            .start();
                }

            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, ex.toString(), "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

    }

    AccountFormSaveListener(final FormController owner) {
        this(owner, (byte) 0);
    }
}

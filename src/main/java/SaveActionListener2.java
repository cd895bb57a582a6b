import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveActionListener2 implements ActionListener {

    final FormController report;

    private SaveActionListener2(final FormController owner, byte b) {
        report = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {

        if (FormController.isFormValid(report)) {

            try {
                final AccountKind acctKind = report
                        .getAccountKind();

                report.account.setKind(acctKind);
                report.account
                        .setDefaultAccount(report.defaultCheckBox.isSelected());
                report.account.setName(Rc4Cipher
                        .encrypt(report.name));
                report.account
                        .setAddress(Rc4Cipher
                                .encrypt(report.addressField
                                        .getText()));
                report.account.setPhone(Rc4Cipher
                        .encrypt(report.phoneField.getText()));
                report.account.setEmail(Rc4Cipher
                        .encrypt(report.emailField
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
                return;
            }
        }

    }

    SaveActionListener2(final FormController owner) {
        this(owner, (byte) 0);
    }
}

/*
 * Validates and submits the new-account form of an AccountsPanel when its button fires. Checks run
 * in order and the first failure shows a warning and returns: empty balance text, empty name, then
 * a name over 40 characters (40 passes, 41 fails). A passing entry is recorded twice on the panel,
 * as a table row through insertRow and as an Account appended to accounts, and the form is then
 * reset.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class AccountSubmitListener implements ActionListener {
    
    /** The <code>AccountsPanel</code> form containing the attached button. */
    private AccountsPanel form;
    
    /**
     * Constructs a new <code>AccountSubmitListener</code>.
     * 
     * @param form The containing <code>AccountsPanel</code> form.
     */
    AccountSubmitListener(AccountsPanel form) {
        super();
        this.form = form;
    }
    
    public final void actionPerformed(ActionEvent e) {
        if ((this.form.balanceField.getText().length() == 0)){
            JOptionPane.showMessageDialog(null, "Balance is a required field.",
                    "Balance Required", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if ((this.form.accountName.getText().length() == 0)) {
            JOptionPane.showMessageDialog(null,
                    "Account Name is a required field.", "Name Required",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (this.form.accountName.getText().length() > 40) {
            JOptionPane.showMessageDialog(null,
                    "Account Name cannot be greater than 40 characters in length.",
                    "Invalid Account Name Length",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        // SAVINGS is the fallback; only indices 1 and 2 override it below, so index 0 or any other
        // index stays SAVINGS.
        AccountKind type = AccountKind.SAVINGS;
        double balance = Double.parseDouble(this.form.balanceField.getValue().toString());
        this.form.insertRow(this.form.accountName.getText(),
                this.form.accountTypeBox.getSelectedItem().toString(), balance,
                this.form.defaultCheckBox.isSelected());
        // Indices 0 and 1 (savings and checking by the mapping below) go into pendingAccounts; a
        // credit account at index 2 does not.
        if (this.form.accountTypeBox.getSelectedIndex() == 0 || this.form.accountTypeBox.getSelectedIndex() == 1){
            this.form.pendingAccounts.addElement(this.form.accountName.getText());
        }
        if (this.form.accountTypeBox.getSelectedIndex() == 1) {
            type = AccountKind.CHECKING;
        } else if (this.form.accountTypeBox.getSelectedIndex() == 2) {
            type = AccountKind.CREDIT;
        }
        Account tempAcct = new Account(this.form.accountName.getText(), balance, type);
        if (this.form.defaultCheckBox.isSelected()) {
            // The earlier default is cleared before this account is flagged, and the checkbox is
            // then disabled, so this form cannot mark a second default.
            this.form.removeDefaultAccount();
            tempAcct.setDefaultAccount(true);
            this.form.defaultCheckBox.setEnabled(false);
        }
        this.form.accounts.addElement(tempAcct);
        // The reset comes after every read of the fields above, since the row and the Account take
        // their values from them.
        this.form.accountName.setText("");
        this.form.balanceField.setValue(0);
        this.form.accountTypeBox.setSelectedIndex(0);
        this.form.defaultCheckBox.setSelected(false);
    }
    
}
// end AccountSubmitListener

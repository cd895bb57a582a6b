import java.net.URL;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.miginfocom.swing.MigLayout;
import net.sf.ofx4j.client.FinancialInstitution;
import net.sf.ofx4j.client.impl.BaseFinancialInstitutionData;
import net.sf.ofx4j.client.impl.FinancialInstitutionServiceImpl;
import net.sf.ofx4j.domain.data.creditcard.CreditCardAccountDetails;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

/**
 * The account add/modify form: name, type, balance, default and overflow flags and, for credit
 * cards, the bank (financial institution) and the login used to download purchases. The modal
 * dialog is built and shown by the constructor.
 */
public class FormController {
    static Logger logger = Logger.getLogger(FormController.class);

    EditMode mode;
    Account account;
    BudgetDatabase db = new BudgetDatabase();
    JDialog dialog;
    JTextField nameField;
    JComboBox typeCombo;
    JFormattedTextField balanceField;
    JCheckBox defaultBox;
    /** Marks a savings account as the overflow account; only offered with variable income. */
    JCheckBox checkBox;
    boolean savingsEnabled;
    /** Download purchases from the bank; only offered for credit cards. */
    JCheckBox creditCardCheckBox;
    JComboBox institutionCombo;
    JButton institutionButton;
    JTextField accountNumberField;
    JTextField userField;
    JPasswordField passwordField;
    JTextField routingField;
    AccountRecord institution = null;
    boolean creditTestPassed = false;

    public FormController(EditMode mode, Account account) {
        this.mode = mode;
        this.account = account;
        savingsEnabled = db.isVariableIncome();

        dialog = new JDialog(BudgetApplication.getMainFrame(), true);
        dialog.setTitle(mode == EditMode.ADD ? "Add Account" : "Modify Account");
        dialog.setLayout(new MigLayout("", "[]", "[]30[]"));

        JXPanel panel = new JXPanel(new MigLayout("ins 0", "[right]5[]5[]", ""));
        panel.add(new JLabel("Name:"));
        nameField = new JTextField(20);
        panel.add(nameField, "span, growx, wrap");

        panel.add(new JLabel("Type:"));
        typeCombo = new JComboBox(new Object[] { "<Select Type>", "Savings", "Checking", "Credit Card" });
        panel.add(typeCombo, "span, growx, wrap");

        panel.add(new JLabel("Balance:"));
        balanceField = new JFormattedTextField(new DefaultFormatterFactory(
                new NumberFormatter(BudgetApplication.currencyFormat),
                new NumberFormatter(BudgetApplication.currencyFormat),
                new NumberFormatter(BudgetApplication.amountFormat)));
        balanceField.setColumns(15);
        balanceField.addFocusListener(new FocusSelectAdapter());
        balanceField.addFocusListener(new FocusLostListener(this));
        balanceField.addMouseListener(new MouseReleaseHandler());
        panel.add(balanceField, "span, wrap");

        defaultBox = new JCheckBox("Default account for this type");
        panel.add(defaultBox, "skip, span, wrap");
        checkBox = new JCheckBox("Overflow account");
        panel.add(checkBox, "skip, span, wrap");
        creditCardCheckBox = new JCheckBox("Download purchases from my bank");
        // Both boxes stay off until the chosen type offers them (PaymentTypeListener).
        checkBox.setEnabled(false);
        creditCardCheckBox.setEnabled(false);
        panel.add(creditCardCheckBox, "skip, span, wrap");

        panel.add(new JLabel("Bank:"));
        institutionCombo = new JComboBox(FinancialInstitutions.getInstitutionNames());
        panel.add(institutionCombo, "growx");
        institutionButton = new JButton("Bank Details...");
        panel.add(institutionButton, "wrap");
        panel.add(new JLabel("Account Number:"));
        accountNumberField = new JTextField(20);
        panel.add(accountNumberField, "span, growx, wrap");
        panel.add(new JLabel("User Name:"));
        userField = new JTextField(20);
        panel.add(userField, "span, growx, wrap");
        panel.add(new JLabel("Password:"));
        passwordField = new JPasswordField(20);
        panel.add(passwordField, "span, growx, wrap");
        panel.add(new JLabel("Routing Number:"));
        routingField = new JTextField(20);
        panel.add(routingField, "span, growx, wrap");
        dialog.add(panel, "grow, wrap");

        JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][][]", "[]"));
        JButton resetButton = new JButton("Reset");
        resetButton.addActionListener(new ResetActionListener(this));
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new CloseActionListener(this));
        JButton saveButton = new JButton("Save");
        saveButton.addActionListener(new AccountFormSaveListener(this));
        dialog.getRootPane().setDefaultButton(saveButton);
        buttonPanel.add(resetButton, "tag left");
        if (!PlatformUtil.isWindows()) {
            buttonPanel.add(cancelButton, "tag cancel");
            buttonPanel.add(saveButton, "tag ok");
        } else {
            buttonPanel.add(saveButton, "tag ok");
            buttonPanel.add(cancelButton, "tag cancel");
        }
        dialog.add(buttonPanel, "align right");

        typeCombo.addActionListener(new PaymentTypeListener(this));
        creditCardCheckBox.addItemListener(new CheckboxStateListener(this));
        institutionCombo.addActionListener(new RefreshListener(this));
        institutionButton.addActionListener(new AccountBankDetailsListener(this));
        resetForm(this);
        defaultBox.addItemListener(new DefaultAccountListener(this));

        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setResizable(false);
        dialog.pack();
        dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
        dialog.setVisible(true);
    }

    /**
     * The account type chosen in the type combo. The dedicated overflow account is not offered
     * there and keeps its own type.
     */
    final AccountKind selectedKind() {
        switch (typeCombo.getSelectedIndex()) {
            case 1:
                return AccountKind.SAVINGS;
            case 2:
                return AccountKind.CHECKING;
            case 3:
                return AccountKind.CREDIT;
            default:
                return account.getAccountType();
        }
    }

    /**
     * Enables the bank and login fields while purchases are downloaded from the bank; turning it
     * off clears the bank choice.
     */
    final void setCreditCardChecked(boolean checked) {
        institutionCombo.setEnabled(checked);
        institutionButton.setEnabled(checked);
        accountNumberField.setEnabled(checked);
        userField.setEnabled(checked);
        passwordField.setEnabled(checked);
        routingField.setEnabled(checked);
        if (!checked) {
            institutionCombo.setSelectedIndex(0);
        }
    }

    /**
     * Commits the balance typed so far, or restores the last valid one.
     */
    final void refresh() {
        try {
            balanceField.commitEdit();
        } catch (ParseException e) {
            balanceField.setValue(balanceField.getValue());
        }
    }

    /**
     * Callback of FinancialInstitutionDialog with the saved institution: list it and select it.
     */
    public final void handle(AccountRecord saved) {
        institutionCombo.setModel(new DefaultComboBoxModel(FinancialInstitutions.getInstitutionNames()));
        institutionCombo.setSelectedItem(saved.getMemo());
        institution = saved;
    }

    /**
     * Tests the bank login of a credit card that downloads purchases by reading the last week's
     * statement, then saves the account. A failed test throws and nothing is saved.
     */
    final void test() throws Exception {
        if (creditCardCheckBox.isSelected() && institution != null) {
            BaseFinancialInstitutionData data = new BaseFinancialInstitutionData();
            data.setName(institution.getMemo());
            data.setFinancialInstitutionId(institution.getNumber());
            data.setOrganization(institution.getBalance());
            data.setOFXURL(new URL(institution.getRouting()));
            data.setBrokerId(institution.getName());
            FinancialInstitution bank = new FinancialInstitutionServiceImpl().getFinancialInstitution(data);
            CreditCardAccountDetails details = new CreditCardAccountDetails();
            details.setAccountNumber(accountNumberField.getText());
            Calendar from = Calendar.getInstance();
            from.add(Calendar.DAY_OF_MONTH, -7);
            bank.loadCreditCardAccount(details, userField.getText(), new String(passwordField.getPassword()))
                    .readStatement(from.getTime(), new Date());
            // The account is saved once the user has seen the result.
            SwingUtilities.invokeAndWait(new ValidationSuccessTask(this));
        }
        save();
    }

    /**
     * Writes the account, then reloads the account tree and closes the form on the event thread.
     */
    final void save() throws SQLException {
        if (mode == EditMode.ADD) {
            db.insertAccount(account);
        } else {
            db.updateAccount(account);
        }
        SwingUtilities.invokeLater(this::saved);
    }

    private void saved() {
        AccountTree.reloadKeepingSelection();
        dialog.dispose();
    }

    /**
     * Opens the bank details: a new bank when none is chosen, else the chosen one.
     */
    static void refreshForm(FormController f) {
        if (f.institution == null) {
            new FinancialInstitutionDialog(EditMode.ADD, f, null);
        } else {
            new FinancialInstitutionDialog(EditMode.MOD, f, f.institution);
        }
    }

    /**
     * Takes the bank chosen in the combo: the account's own stored bank, one from the bank list,
     * or none at index 0.
     */
    static void selectInstitution(FormController f) {
        Object item = f.institutionCombo.getSelectedItem();
        if (f.institutionCombo.getSelectedIndex() <= 0) {
            f.institution = null;
        } else if (f.account.getInstitution() != null && item.equals(f.account.getInstitution().getMemo())) {
            f.institution = f.account.getInstitution();
        } else {
            f.institution = FinancialInstitutions.findInstitution(item.toString());
        }
    }

    /**
     * Fills the fields from the account as it is stored; the bank login is kept enciphered.
     */
    static void resetForm(FormController f) {
        Account a = f.account;
        f.nameField.setText(a.getAccountName() == null ? "" : a.getAccountName());
        switch (a.getAccountType()) {
            case SAVINGS:
                f.typeCombo.setSelectedIndex(1);
                break;
            case CHECKING:
                f.typeCombo.setSelectedIndex(2);
                break;
            case CREDIT:
                f.typeCombo.setSelectedIndex(3);
                break;
            default:
                f.typeCombo.setSelectedIndex(0);
                f.typeCombo.setEnabled(false);
                break;
        }
        f.balanceField.setValue(a.getBalance());
        f.defaultBox.setSelected(a.isDefaultAccount());
        f.checkBox.setSelected(a.isOverflow() && f.checkBox.isEnabled());
        f.accountNumberField.setText(Rc4Cipher.decrypt(a.getAccountNumber()));
        f.userField.setText(Rc4Cipher.decrypt(a.getBankCode()));
        f.passwordField.setText(Rc4Cipher.decrypt(a.getBranch()));
        f.routingField.setText(Rc4Cipher.decrypt(a.getDescription()));
        f.creditCardCheckBox.setSelected(a.getInstitution() != null);
        f.setCreditCardChecked(f.creditCardCheckBox.isEnabled() && a.getInstitution() != null);
        if (a.getInstitution() != null) {
            if (((DefaultComboBoxModel) f.institutionCombo.getModel()).getIndexOf(a.getInstitution().getMemo()) < 0) {
                f.institutionCombo.addItem(a.getInstitution().getMemo());
            }
            f.institutionCombo.setSelectedItem(a.getInstitution().getMemo());
        }
    }

    /**
     * Checks the form and reports the first problem: a name (not used by another account), a
     * type, and a bank when purchases are downloaded.
     */
    static boolean isFormValid(FormController f) {
        String name = f.nameField.getText().trim();
        String message = null;
        try {
            if (name.length() == 0) {
                message = "Account name is a required field.";
            } else if (f.typeCombo.getSelectedIndex() == 0 && f.account.getAccountType() != AccountKind.OVERFLOW) {
                message = "Select an account type.";
            } else if ((f.mode == EditMode.ADD || !name.equalsIgnoreCase(f.account.getAccountName()))
                    && f.db.accountNameExists(name, false)) {
                message = "An account with this name already exists.";
            } else if (f.creditCardCheckBox.isSelected() && f.institution == null) {
                message = "Select the bank to download purchases from.";
            }
        } catch (SQLException e) {
            logger.error("error checking the account name", e);
            message = "An unexpected DB Error occurred while checking the account name.";
        }
        if (message != null) {
            JOptionPane.showMessageDialog(f.dialog, message, "Invalid Input", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
}

/*
 * Shows a modal dialog for adding or modifying a deposit into an account. The constructor
 * registers for database events and starts loading account names; the VECTOR event builds the
 * account combo and only then schedules showDialog on the event thread, so the combo exists before
 * the dialog is built. validateInput, saveDeposit and updateDeposit are static helpers that take
 * the dialog; the two saves adjust account balances, write the transaction and ask for a UI
 * update, whose UIUPDATE event schedules closing the window. On a database error each save writes
 * back the balances it had already stored and reports the failure on the event thread.
 */
import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class DepositDialog implements AppEventListener {
  static Logger LOG = Logger.getLogger(DepositDialog.class);

  JComboBox accountCombo;
  JFormattedTextField amountField;
  JDateChooser dateChooser;
  JTextArea detailsArea;
  BudgetDatabase database = new BudgetDatabase();
  /**
   * Account the deposit belongs to; preselected in the combo when set, and reloaded from the
   * database by both save methods.
   */
  Account account;
  JButton cancelButton;
  JButton okButton;
  EditMode mode;
  /**
   * Deposit being modified; showDialog reads it only in MOD mode, and updateDeposit edits it in
   * place.
   */
  Transaction2 transaction;
  JDialog dialog;

  public DepositDialog(EditMode mode, Account account, Transaction2 txn) {
    DecimalFormat df = new DecimalFormat("#,###,###,##0.00");
    this.mode = mode;
    this.account = account;
    transaction = txn;
    database.addListener(this);
    new AccountNameLoadTask(this).start();
  }

  public final void onEvent(UpdateEvent e) {
    if (e.type == DataType.VECTOR) {
      Vector data;

      data = e.listData;
      // The placeholder makes index 0 mean no account: showDialog selects it first and
      // validateInput rejects it.
      data.insertElementAt("<Select Account>", 0);
      accountCombo = new JComboBox(data);
      SwingUtilities.invokeLater(new ShowDepositDialogRunnable(this));
    }
    else if (e.type == DataType.UIUPDATE) {
      // Closing is scheduled with invokeLater so the window is disposed on the event thread.
      SwingUtilities.invokeLater(new CloseWindowTask(this));
    }
  }

  static void showDialog(DepositDialog owner) {
    String title;
    JXPanel mainPanel, detailsPanel, buttonPanel;
    JLabel totalLabel;
    NumberFormat currencyFormat;
    DecimalFormat editFormat;
    TitledBorder border;
    JScrollPane detailsScroll;

    // Modal and owned by the main frame, so the setVisible call at the end blocks until the dialog
    // closes.
    owner.dialog = new JDialog(BudgetApplication.getMainFrame(), true);
    title = owner.mode == EditMode.ADD ? "Add Deposit" : "Modify Deposit";
    owner.dialog.setTitle(title);
    owner.dialog.setLayout(new MigLayout("", "[]", "[]50[]"));

    mainPanel = new JXPanel(new MigLayout("ins 0", "[right]5[]", "[][][]15[]"));
    mainPanel.add(new JLabel("To:"));
    // Starts on the placeholder, then selects the account's name in MOD mode or when an account is
    // given; a name not in the list leaves the placeholder selected.
    owner.accountCombo.setSelectedIndex(0);

    if (owner.mode == EditMode.MOD || owner.account != null)
      owner.accountCombo.setSelectedItem(owner.account.getAccountName());

    mainPanel.add(owner.accountCombo, "wrap");
    mainPanel.add(new JLabel("Date:"));
    owner.dateChooser = new JDateChooser("MM/dd/yyyy", "##/##/####", '_');
    owner.dateChooser.setDate(new Date());
    mainPanel.add(owner.dateChooser, "wrap");

    totalLabel = new JLabel("Deposit Total:");
    currencyFormat = BudgetApplication.currencyFormat;
    editFormat = new DecimalFormat("########0.00");
    editFormat.setDecimalSeparatorAlwaysShown(true);

    // Display and edit as currency, plain decimal while the field is being edited
    owner.amountField = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(currencyFormat),
        new NumberFormatter(currencyFormat), new NumberFormatter(editFormat)));
    owner.amountField.setColumns(15);
    // Integer zero; validation and both saves read the value through toString and parseDouble,
    // which accepts whichever Number type the field holds after editing.
    owner.amountField.setValue(0);
    owner.amountField.addFocusListener(new FocusSelectAdapter());
    owner.amountField.addMouseListener(new MouseReleaseHandler());
    // The date chooser and combo take the amount field's preferred size so the three input rows
    // line up.
    owner.dateChooser.setPreferredSize(owner.amountField.getPreferredSize());
    owner.accountCombo.setPreferredSize(owner.amountField.getPreferredSize());
    mainPanel.add(totalLabel);
    mainPanel.add(owner.amountField, "wrap");

    new JLabel("Details:");
    owner.detailsArea = new JTextArea(5, 29);
    owner.detailsArea.setFocusable(true);
    border = BorderFactory.createTitledBorder("Details");
    detailsPanel = new JXPanel(new MigLayout("insets 0 2 2 2", "[]", "[]"));
    detailsScroll = new JScrollPane(owner.detailsArea);
    detailsScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    if (PlatformUtil.isWindows())
      detailsScroll.setPreferredSize(new Dimension(380, 75));

    detailsPanel.add(detailsScroll, "span, grow");
    detailsPanel.setBorder(border);

    // MOD replaces the defaults (today's date, zero amount, empty details) with the stored
    // deposit's values.
    if (owner.mode == EditMode.MOD) {
      owner.amountField.setValue(owner.transaction.getAmount());
      owner.dateChooser.setDate(owner.transaction.getDate().toDate());
      owner.detailsArea.setText(owner.transaction.getDetails());
    }

    mainPanel.add(detailsPanel, "grow, span, wrap");

    if (PlatformUtil.isWindows())
      mainPanel.setPreferredSize(new Dimension(400, 300));

    owner.dialog.add(mainPanel, "grow, span, wrap");

    buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
    owner.okButton = new JButton("OK");
    // Enter triggers OK because it is the root pane's default button.
    owner.dialog.getRootPane().setDefaultButton(owner.okButton);
    owner.okButton.addActionListener(new SubmitListener(owner));
    owner.cancelButton = new JButton("Cancel");
    owner.cancelButton.addActionListener(new DisposeListener(owner));

    // Button order follows the platform: Cancel then OK, except on Windows where OK comes first.
    if (!PlatformUtil.isWindows()) {
      buttonPanel.add(owner.cancelButton, "tag cancel");
      buttonPanel.add(owner.okButton, "tag ok");
    }
    else {
      buttonPanel.add(owner.okButton, "tag ok");
      buttonPanel.add(owner.cancelButton, "tag cancel");
    }

    owner.dialog.add(buttonPanel, "align right, span");
    owner.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    owner.dialog.setResizable(false);
    owner.dialog.pack();
    owner.dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
    owner.dialog.setVisible(true);
  }

  /**
   * Checks run in order and only the first failure is reported; an amount of zero or less is
   * rejected, and details of exactly 90 characters still pass.
   */
  static boolean validateInput(DepositDialog owner) {
    boolean valid = true;

    if (owner.accountCombo.getSelectedIndex() == 0) {
      JOptionPane.showMessageDialog(owner.dialog, "No Account Selected", "Invalid Input", JOptionPane.ERROR_MESSAGE);
      valid = false;
    }
    else if (owner.dateChooser.getDate() == null) {
      JOptionPane.showMessageDialog(owner.dialog, "No Deposit Date Selected", "Invalid Input", JOptionPane.ERROR_MESSAGE);
      valid = false;
    }
    else if (Double.parseDouble(owner.amountField.getValue().toString()) <= 0.0) {
      JOptionPane.showMessageDialog(owner.dialog, "Deposit amount must be greater than " + BudgetApplication.currencyFormat.format(0L),
          "Invalid Input", JOptionPane.ERROR_MESSAGE);
      valid = false;
    }
    else if (owner.detailsArea.getText().length() > 90) {
      JOptionPane.showMessageDialog(owner.dialog,
          "Details cannot be longer than 90 characters currently (" + owner.detailsArea.getText().length() + ")",
          "Invalid Input", JOptionPane.ERROR_MESSAGE);
      valid = false;
    }

    return (valid);
  }

  /**
   * Adds the amount to the selected account's balance and records a DEPOSIT transaction. The
   * account is written before the transaction is inserted. The deposit's account id goes into
   * categoryId, where the transfer/deposit table stores and reads the destination.
   */
  static void saveDeposit(DepositDialog owner) {
    Calendar cal;
    SimpleDate date;
    double amount = 0;
    Transaction2 txn;
    boolean accountSaved = false;

    try {
      cal = Calendar.getInstance();
      cal.setTime(owner.dateChooser.getDate());
      date = new SimpleDate(cal);
      amount = Double.parseDouble(owner.amountField.getValue().toString());

      // The account is reloaded by the selected name, so the balance change applies to its current
      // stored balance.
      owner.account = owner.database.getAccount2(owner.database.getAccountID(owner.accountCombo.getSelectedItem().toString()));
      owner.account.setBalance(owner.account.getBalance() + amount);

      txn = new Transaction2();
      txn.setDate(date);
      txn.setType(TransactionType2.DEPOSIT);
      txn.setCategoryId(owner.account.getAccountId());
      txn.setDetails(owner.detailsArea.getText());
      txn.setAmount(amount);

      owner.database.updateAccount(owner.account);
      // Set only after updateAccount returns, so the catch reverses the balance only when it was
      // written; e.g. depositing 25 on a balance of 100 writes 125, and a failed insert writes 100
      // back.
      accountSaved = true;
      owner.database.insertTransferDeposit(txn);
      owner.database.notifyUiUpdate();
    }
    catch (SQLException ex) {
      LOG.error("Unexpected db error occrred saving deposit", ex);
      if (accountSaved) {
        owner.account.setBalance(owner.account.getBalance() - amount);
        owner.database.updateAccount(owner.account);
      }
      // The error message is scheduled on the event thread rather than shown from here.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(owner.dialog, "The deposit could not be saved", "Database Error", JOptionPane.ERROR_MESSAGE);
        }
      });
    }
  }

  /**
   * Rewrites an existing deposit: the original account is reloaded by id and its name compared
   * with the combo selection to decide whether the account changed, and balances are captured
   * before any change for rollback.
   */
  static void updateDeposit(DepositDialog owner) {
    Calendar cal;
    SimpleDate date;
    double amount;
    Account target = null;
    double oldAmount = owner.transaction.getAmount();
    double accountBalance = 0, targetBalance = 0;
    boolean accountSaved = false, targetSaved = false;

    try {
      cal = Calendar.getInstance();
      cal.setTime(owner.dateChooser.getDate());
      date = new SimpleDate(cal);
      amount = Double.parseDouble(owner.amountField.getValue().toString());

      owner.account = owner.database.getAccount2(owner.account.getAccountId());
      accountBalance = owner.account.getBalance();

      if (owner.account.getAccountName().equals(owner.accountCombo.getSelectedItem().toString())) {
        // Same account: apply only the difference between old and new amount
        if (owner.transaction.getAmount() != amount) {
          // e.g. old 100 and new 80 lowers the balance by 20, old 80 and new 100 raises it by 20,
          // and equal amounts leave it unchanged.
          if (owner.transaction.getAmount() > amount)
            owner.account.setBalance(owner.account.getBalance() - (owner.transaction.getAmount() - amount));
          else
            owner.account.setBalance(owner.account.getBalance() + (amount - owner.transaction.getAmount()));
        }
      }
      else {
        // Account changed: take the old amount back and credit the new account
        owner.account.setBalance(owner.account.getBalance() - owner.transaction.getAmount());
        // The new account receives the new amount; e.g. moving a deposit of 100 from A to B as 120
        // takes 100 off A and adds 120 to B.
        target = owner.database.getAccount2(owner.database.getAccountID(owner.accountCombo.getSelectedItem().toString()));
        targetBalance = target.getBalance();
        target.setBalance(target.getBalance() + amount);
      }

      owner.database.updateAccount(owner.account);
      accountSaved = true;

      // target is non-null only when the account changed.
      if (target != null) {
        owner.database.updateAccount(target);
        targetSaved = true;
      }

      owner.transaction.setDate(date);
      owner.transaction.setType(TransactionType2.DEPOSIT);

      // categoryId holds the destination account, which is the new one when the account changed.
      if (target != null)
        owner.transaction.setCategoryId(target.getAccountId());
      else
        owner.transaction.setCategoryId(owner.account.getAccountId());

      owner.transaction.setDetails(owner.detailsArea.getText());
      owner.transaction.setAmount(amount);
      owner.database.updateTransferDeposit2(owner.transaction);

      // Only an account change schedules the notifier, on the event thread, for the new account.
      if (target != null)
        SwingUtilities.invokeLater(new AccountChangedNotifier(target));

      owner.database.notifyUiUpdate();
    }
    catch (SQLException ex) {
      ex.printStackTrace();
      // Restores the old amount and, for each account whose write had finished, the balance
      // captured before the change.
      owner.transaction.setAmount(oldAmount);
      if (accountSaved) {
        owner.account.setBalance(accountBalance);
        owner.database.updateAccount(owner.account);
      }
      if (targetSaved) {
        target.setBalance(targetBalance);
        owner.database.updateAccount(target);
      }
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(owner.dialog, "The deposit could not be updated", "Database Error", JOptionPane.ERROR_MESSAGE);
        }
      });
    }
  }
}

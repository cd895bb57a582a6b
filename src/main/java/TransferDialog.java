/*
 * Modal Swing dialog for adding or modifying a transfer of money between categories and accounts.
 * Each constructor registers the instance as a listener on its own BudgetDatabase and starts a
 * loader task chosen by transfer type. onEvent takes the destination list, puts a placeholder
 * first and hands UI refresh to the event thread; a later UI-update event schedules the
 * reload-and-close task. The static helpers showDialog, validateInput, modifyTransfer and
 * showError act on an owner instance and share its package-visible fields with the listener and
 * task classes. modifyTransfer deletes the original transfer and reverses its account balances
 * before calling save for the edited values.
 */
import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.sql.SQLException;
import java.text.ParseException;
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

public class TransferDialog implements AppEventListener {

    static Logger log = Logger.getLogger(TransferDialog.class);
    /**
     * ADD or MOD. It picks the title, the From widget and the MOD-only validation checks.
     */
    EditMode mode;
    TransferType transferType;
    /**
     * The transfer being modified. It is null when the add constructor is used, and showDialog
     * preselects values only when it is non-null.
     */
    Transaction2 transfer;
    JDialog dialog;
    JComboBox toCombo;
    JFormattedTextField amountField;
    JDateChooser dateChooser;
    JTextArea detailsArea;
    /**
     * Created per dialog in the constructor. This is the instance the dialog is registered on as a
     * listener.
     */
    BudgetDatabase database = null;
    /**
     * The code below treats a non-null fromCategory as a category source and otherwise uses
     * fromAccount.
     */
    Category2 fromCategory = null;
    Account fromAccount = null;
    Account toAccount = null;
    Category2 toCategory = null;
    JButton cancelButton;
    JButton okButton;
    String title = null;
    /**
     * Destination names for toCombo, replaced by the loaded list in onEvent. Index 0 holds a
     * placeholder that validateInput treats as no selection.
     */
    Vector toItems = new Vector();
    Vector fromItems = new Vector();
    JComboBox fromCombo;
    /**
     * Shows the source balance formatted with currencyFormat. validateInput parses this text back,
     * so both must use the same format.
     */
    JLabel availableLabel;
    /**
     * Set by save and modifyTransfer to a Category2 or an Account. The runtime class decides which
     * id and balance logic applies.
     */
    Object toTarget;
    Object fromTarget;
    /**
     * When true, validateInput skips the MOD-mode check of the amount against available plus the
     * original amount.
     */
    boolean ignoreAvailable = false;
    String fromName=null;

    /**
     * Constructor for adding transfers.<p>
     * <p/>
     * Note, source may be an account or a category, target may be either as
     * well -- transferType will tell us.
     *
     * @param source The source account or category.
     */
    public TransferDialog(EditMode mode, TransferType transferType, Object source) {
        database = new BudgetDatabase();
        // Registration comes before startLoader, so an event the loader raises through this
        // database finds the listener.
        database.addListener(this);
        this.mode = mode;
        if (this.mode == EditMode.ADD) {
            title = "Add Transfer";
        } else {
            title = "Modify Transfer";
        }
        this.transferType = transferType;
        this.transfer = null;
        // The class must match exactly. A null source throws NullPointerException, and a source of
        // any other class, subclasses included, leaves both from fields null.
        if (source.getClass().equals(Category2.class)) {
            fromCategory = (Category2) source;
        }
        else if (source.getClass().equals(Account.class)) {
            fromAccount = (Account) source;
        }
        startLoader();
    }


    /**
     * Constructor for modifying a specifc transaction.
     *
     * @param transfer The transaction to modify.
     */
    public TransferDialog(EditMode mode, Transaction2 transfer, Vector fromItems, Object source, String fromName) {
        database = new BudgetDatabase();
        database.addListener(this);
        this.mode = mode;
        if (this.mode == EditMode.ADD) {
            title = "Add Transfer";
        } else {
            title = "Modify Transfer";
        }
        this.transfer = transfer;
        // The type comes from the existing transfer, so the loader and the destination lookups
        // match how the transfer was stored.
        transferType = this.transfer.getTransferType();
        this.fromItems = fromItems;
        this.fromName = fromName;
        if (source.getClass().equals(Category2.class)) {
            fromCategory = (Category2) source;
        }
        else if (source.getClass().equals(Account.class)) {
            fromAccount = (Account) source;
        }
        startLoader();
    }

    private void startLoader() {
        // Category destinations start ReportLoadTask and account destinations start
        // CreditTransactionTask. Any other value, including null, starts neither task.
        if( (transferType == TransferType.CATEGORY_TO_CATEGORY) || (transferType == TransferType.ACCOUNT_TO_CATEGORY) ) {
            new ReportLoadTask(this).start();
        }
        else if( (transferType == TransferType.CATEGORY_TO_ACCOUNT) || (transferType == TransferType.ACCOUNT_TO_ACCOUNT) ) {
            new CreditTransactionTask(this).start();
        }
    }

    public final void onEvent(final UpdateEvent ue) {
        // A VECTOR event carries the destination names. The list object itself is kept and changed
        // in place.
        if (ue.type == DataType.VECTOR) {
            toItems = ue.listData;
            if ( (transferType == TransferType.CATEGORY_TO_CATEGORY) || (transferType == TransferType.ACCOUNT_TO_CATEGORY) ) {
                // The placeholder at index 0 shifts every loaded name up by one, so [Food, Rent]
                // becomes [<Select Category>, Food, Rent].
                toItems.insertElementAt("<Select Category>", 0);
                if (fromCategory != null) {
                    // Removes the source category's own name so it cannot be picked as its own
                    // destination. Account lists get no such removal.
                    toItems.removeElement(fromCategory.getDescription());
                }
            }
            else {
                toItems.insertElementAt("<Select Account>", 0);
            }
            // Swing components are changed only through invokeLater, because the event can come
            // from a background loader thread.
            SwingUtilities.invokeLater(new AdRefreshTask(this));
        }
        else if (ue.type == DataType.UIUPDATE) {
            // A UI-update event schedules the reload and close on the event thread instead of
            // doing it here.
            SwingUtilities.invokeLater(new TransferReloadAndCloseTask(this));
        }
    }

    final void save() throws ParseException {
        try {
            Transaction2 transaction = new Transaction2();
            // The amount is parsed with currencyFormat. A ParseException goes to the caller and is
            // not caught here.
            double doubleValue = BudgetApplication.currencyFormat.parse(amountField.getText()).doubleValue();
            toTarget = null;
            if( (transferType == TransferType.CATEGORY_TO_CATEGORY) || (transferType == TransferType.ACCOUNT_TO_CATEGORY) ) {
                // The destination is found from the combo's selected text, first turned into an id
                // and then into the object.
                toTarget = database.getCategory(database.getCategoryId(toCombo.getSelectedItem().toString()));
            }
            else if( (transferType == TransferType.ACCOUNT_TO_ACCOUNT) || (transferType == TransferType.CATEGORY_TO_ACCOUNT) ) {
                toTarget = database.getAccount2(database.getAccountID(toCombo.getSelectedItem().toString()));
            }
            // If the transfer type matched neither pair, toTarget stays null and nothing is
            // written.
            if(toTarget != null) {
                // A category source is used when fromCategory is set. Otherwise fromAccount must
                // be non-null or this line throws.
                int from = (fromCategory == null) ? (fromAccount.getAccountId()) : fromCategory.getId();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateChooser.getDate());
                SimpleDate date = new SimpleDate(calendar);
                int id;
                if (toTarget.getClass().equals(Category2.class)) {
                    id = ((Category2)toTarget).getId();
                }
                else {
                    id = ((Account)toTarget).getAccountId();
                }
                // For account destinations too, the destination id goes in the categoryId field.
                // showDialog and modifyTransfer read it back the same way.
                transaction.setCategoryId(id);
                transaction.setFromId(from);
                transaction.setAmount(doubleValue);
                transaction.setDate(date);
                transaction.setType(TransactionType2.TRANSFER);
                transaction.setTransferType(transferType);
                transaction.setDetails(detailsArea.getText());
                // The transfer row is inserted before any balance changes, so a failure here
                // leaves the balances as they were.
                database.insertTransferDeposit(transaction);
                // Only account balances change in this method, and a category is passed to
                // updateCategory2 as it is. For example, a source account at 200.00 sending 50.00
                // is saved at 150.00, and a destination account at 100.00 is saved at 150.00.
                if (fromCategory != null) {
                    database.updateCategory2(fromCategory);
                }
                else {
                    fromAccount.setBalance(fromAccount.getBalance() - doubleValue);
                    database.updateAccount(fromAccount);
                }
                if (toTarget.getClass().equals(Category2.class)) {
                    toCategory = (Category2) toTarget;
                    database.updateCategory2(toCategory);
                }
                else {
                    toAccount = (Account) toTarget;
                    toAccount.setBalance(toAccount.getBalance() + doubleValue);
                    database.updateAccount(toAccount);
                }
                // Reached only after the insert and both updates succeed. Any SQLException skips
                // it.
                database.notifyUiUpdate();
            }
        }
        catch (SQLException e) {
            log.error("Error saving transfer", e);
            showError(this);
        }
    }

    /**
     * Shows the DB error on the event thread. A modify has already taken back the original
     * transfer, so its window is then closed, in the same task so the error is read first.
     */
    static void showError(final TransferDialog owner) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new DbErrorDialog(owner).run();
                // In ADD mode the dialog stays open after the error.
                if (owner.mode == EditMode.MOD)
                    new TransferReloadAndCloseTask(owner).run();
            }
        });
    }

    static void showDialog(TransferDialog owner) {
        // The dialog is modal with the main frame as its parent, so setVisible(true) at the end
        // blocks the caller until the dialog is closed.
        owner.dialog = new JDialog(BudgetApplication.getMainFrame(), true);
        owner.dialog.setTitle(owner.title);
        owner.dialog.setLayout(new MigLayout("", "[]", "[]50[]"));
        JXPanel panel = new JXPanel(new MigLayout("ins 0", "[right]5[]", "[][][][][]15[]"));
        JLabel fromLabel = new JLabel("From:");
        // Uses the same category-first rule as save. With neither source set, this throws
        // NullPointerException.
        String fromText = owner.fromCategory == null ? owner.fromAccount.getAccountName() : owner.fromCategory.getDescription();
        JLabel fromValueLabel = new JLabel(fromText);
        panel.add(fromLabel);
        // ADD fixes the source as a label. MOD offers fromCombo, watched by FromSelectionListener,
        // so the source can be changed.
        if (owner.mode == EditMode.ADD) {
            panel.add(fromValueLabel, "wrap");
        } else {
            owner.fromCombo = new JComboBox(owner.fromItems);
            owner.fromCombo.addActionListener(new FromSelectionListener(owner));
            panel.add(owner.fromCombo, "wrap");
        }
        panel.add(new JLabel("To:"));
        owner.toCombo = new JComboBox(owner.toItems);
        // Starts on the placeholder, which validateInput rejects until a real destination is
        // picked.
        owner.toCombo.setSelectedIndex(0);
        panel.add(owner.toCombo, "wrap");
        JLabel dateLabel = new JLabel("Date:");
        owner.dateChooser = new JDateChooser("MM/dd/yyyy", "##/##/####", '_');
        owner.dateChooser.setDate(new Date());
        panel.add(dateLabel);
        panel.add(owner.dateChooser, "wrap");
        JLabel totalLabel = new JLabel("Transfer Total:");
        // The default and display formats both use currencyFormat. Editing switches to amountFormat.
        owner.amountField = new JFormattedTextField(new DefaultFormatterFactory(
                new NumberFormatter(BudgetApplication.currencyFormat),
                new NumberFormatter(BudgetApplication.currencyFormat),
                new NumberFormatter(BudgetApplication.amountFormat)));
        owner.amountField.setColumns(15);
        owner.amountField.addFocusListener(new FocusSelectAdapter());
        owner.amountField.addMouseListener(new MouseReleaseHandler());
        // Starts at 0, which validateInput rejects as a non-positive amount. In MOD mode it is
        // overwritten below with the original amount.
        owner.amountField.setValue(0);
        // The date chooser, and below both combos, copy the amount field's preferred size so the
        // column widths line up.
        owner.dateChooser.setPreferredSize(owner.amountField.getPreferredSize());
        panel.add(totalLabel);
        panel.add(owner.amountField, "wrap");
        JLabel availableTextLabel = new JLabel("Available:");
        // Taken from the source's balance, using the same category-first rule as the From text.
        double available = owner.fromCategory == null ? owner.fromAccount.getBalance() : owner.fromCategory.getBalance();
        owner.availableLabel = new JLabel(BudgetApplication.currencyFormat.format(available));
        panel.add(availableTextLabel);
        panel.add(owner.availableLabel, "grow, wrap");
        new JLabel("Details:");
        owner.detailsArea = new JTextArea(5, 29);
        owner.detailsArea.setFocusable(true);
        TitledBorder border = BorderFactory.createTitledBorder("Details");
        JXPanel detailsPanel = new JXPanel(new MigLayout("insets 0 2 2 2", "[]", "[]"));
        JScrollPane scrollPane = new JScrollPane(owner.detailsArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The fixed scroll-pane and panel sizes apply only on Windows. Elsewhere MigLayout sizes
        // them from their contents.
        if (PlatformUtil.isWindows()) {
            scrollPane.setPreferredSize(new Dimension(380, 75));
        }
        detailsPanel.add(scrollPane, "span, grow");
        detailsPanel.setBorder(border);
        panel.add(detailsPanel, "grow, span, wrap");
        if (PlatformUtil.isWindows()) {
            panel.setPreferredSize(new Dimension(400, 300));
        }
        owner.dialog.add(panel, "grow, span, wrap");
        JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
        owner.okButton = new JButton("OK");
        // OK is the root pane's default button, so Enter fires TransferOkListener.
        owner.dialog.getRootPane().setDefaultButton(owner.okButton);
        owner.okButton.addActionListener(new TransferOkListener(owner));
        owner.cancelButton = new JButton("Cancel");
        owner.cancelButton.addActionListener(new TransferCancelListener(owner));
        // Button order follows the platform: Cancel then OK outside Windows, and OK then Cancel on
        // Windows.
        if (!PlatformUtil.isWindows()) {
            buttonPanel.add(owner.cancelButton, "tag cancel");
            buttonPanel.add(owner.okButton, "tag ok");
        } else {
            buttonPanel.add(owner.okButton, "tag ok");
            buttonPanel.add(owner.cancelButton, "tag cancel");
        }
        // When editing, preselect the values of the existing transfer
        if (owner.transfer != null) {
            // fromCombo is created only in MOD mode, so this block assumes the modify path.
            if (owner.fromCategory != null) {
                owner.fromCombo.setSelectedItem(owner.fromCategory.getDescription());
            } else {
                owner.fromCombo.setSelectedItem(owner.fromAccount.getAccountName());
            }
            try {
                if (owner.transferType != TransferType.CATEGORY_TO_CATEGORY && owner.transferType != TransferType.ACCOUNT_TO_CATEGORY) {
                    // The id read here is the one save stores in categoryId for both kinds of
                    // destination.
                    owner.toAccount = owner.database.getAccount2(owner.transfer.getCategoryId());
                    owner.toCombo.setSelectedItem(owner.toAccount.getAccountName());
                } else {
                    owner.toCategory = owner.database.getCategory(owner.transfer.getCategoryId());
                    owner.toCombo.setSelectedItem(owner.toCategory.getDescription());
                }
            } catch (SQLException e) {
                log.error("Error loading transfer destination", e);
                // A lookup failure is logged and reported. The dialog is still built and shown,
                // with the destination left on the placeholder.
                SwingUtilities.invokeLater(new DbErrorDialog(owner));
            }
            owner.fromCombo.setPreferredSize(owner.amountField.getPreferredSize());
            owner.dateChooser.setDate(owner.transfer.getDate().toDate());
            owner.amountField.setValue(owner.transfer.getAmount());
            owner.detailsArea.setText(owner.transfer.getDetails());
        }
        owner.toCombo.setPreferredSize(owner.amountField.getPreferredSize());
        owner.dialog.add(buttonPanel, "align right, span");
        owner.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        owner.dialog.setResizable(false);
        owner.dialog.pack();
        owner.dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
        owner.dialog.setVisible(true);
    }

    static boolean validateInput(TransferDialog owner) throws ParseException {
        // Checks run in a fixed order and only the first failure is shown. For example, with the
        // placeholder selected and an amount of 0, only the destination message appears.
        boolean valid = true;
        // The field and the label are both parsed with currencyFormat. Text it cannot read throws
        // ParseException to the caller.
        double amount = BudgetApplication.currencyFormat.parse(owner.amountField.getText()).doubleValue();
        double available = BudgetApplication.currencyFormat.parse(owner.availableLabel.getText()).doubleValue();
        if (owner.toCombo.getSelectedIndex() == 0) {
            JOptionPane.showMessageDialog(owner.dialog, "No transfer destination selected.", "Invalid Input",
                    JOptionPane.ERROR_MESSAGE);
            valid = false;
        } else if (amount <= 0.0) {
            JOptionPane.showMessageDialog(owner.dialog,
                    "Transfer amount must be greater than " + BudgetApplication.currencyFormat.format(0L) + ".",
                    "Invalid Input", JOptionPane.ERROR_MESSAGE);
            valid = false;
        } else if (available < 0.0) {
            JOptionPane.showMessageDialog(owner.dialog,
                    "Available amount must be greater than " + BudgetApplication.currencyFormat.format(0L) + ".",
                    "Invalid Input", JOptionPane.ERROR_MESSAGE);
            valid = false;
        } else if (owner.mode == EditMode.ADD && amount > available) {
            JOptionPane.showMessageDialog(owner.dialog, "Transfer amount cannot be greater than the available amount.",
                    "Invalid Input", JOptionPane.ERROR_MESSAGE);
            valid = false;
        } else if (owner.detailsArea.getText().length() > 90) {
            JOptionPane.showMessageDialog(owner.dialog,
                    "Details cannot be greater than 90 characters long. (Currently " + owner.detailsArea.getText().length()
                    + ")", "Invalid Input", JOptionPane.ERROR_MESSAGE);
            valid = false;
        } else if (owner.mode == EditMode.MOD) {
            if (owner.fromCombo.getSelectedIndex() == 0) {
                JOptionPane.showMessageDialog(owner.dialog, "No origin category or account selected.", "Invalid Input",
                        JOptionPane.ERROR_MESSAGE);
                valid = false;
            } else if (!owner.ignoreAvailable && amount > available + owner.transfer.getAmount()) {
                JOptionPane.showMessageDialog(owner.dialog, "Transfer amount cannot be greater than the available amount.",
                        "Invalid Input", JOptionPane.ERROR_MESSAGE);
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Deletes the original transfer, restores the balances it changed and
     * saves the edited values as a new transfer.
     */
    static void modifyTransfer(TransferDialog owner) {
        try {
            boolean fromIsCategory = false;
            boolean toIsCategory = false;
            // The original transfer is deleted first, before its source and destination are
            // reloaded and restored.
            owner.database.deleteTransferDeposit(owner.transfer);
            // The source is a category for CATEGORY_TO_CATEGORY and CATEGORY_TO_ACCOUNT, and an
            // account for every other type. The destination test below works the same way with the
            // two types that end in a category.
            if (owner.transfer.getTransferType() != TransferType.CATEGORY_TO_CATEGORY
                    && owner.transfer.getTransferType() != TransferType.CATEGORY_TO_ACCOUNT) {
                owner.fromTarget = owner.database.getAccount2(owner.transfer.getFromId());
            } else {
                fromIsCategory = true;
                owner.fromTarget = owner.database.getCategory(owner.transfer.getFromId());
            }
            if (owner.transfer.getTransferType() != TransferType.CATEGORY_TO_CATEGORY
                    && owner.transfer.getTransferType() != TransferType.ACCOUNT_TO_CATEGORY) {
                owner.toTarget = owner.database.getAccount2(owner.transfer.getCategoryId());
            } else {
                toIsCategory = true;
                owner.toTarget = owner.database.getCategory(owner.transfer.getCategoryId());
            }
            // Restoring reverses the account changes save made. A source account at 150.00 after a
            // 50.00 transfer goes back to 200.00, and a destination at 150.00 goes back to 100.00.
            // Categories are written back here without a balance change.
            if (fromIsCategory) {
                Category2 category = (Category2) owner.fromTarget;
                owner.database.updateCategory2(category);
                // Stores the reloaded source on the owner, where save reads its from fields.
                owner.fromCategory = category;
            } else {
                Account account = (Account) owner.fromTarget;
                account.setBalance(account.getBalance() + owner.transfer.getAmount());
                owner.database.updateAccount(account);
                owner.fromAccount = account;
            }
            if (toIsCategory) {
                owner.database.updateCategory2((Category2) owner.toTarget);
            } else {
                ((Account) owner.toTarget).setBalance(((Account) owner.toTarget).getBalance() - owner.transfer.getAmount());
                owner.database.updateAccount((Account) owner.toTarget);
            }
            // save then inserts the edited values as a new transfer, reading the dialog's widgets
            // and the owner's transferType.
            owner.save();
        } catch (SQLException | ParseException e) {
            log.error(e, e);
            showError(owner);
        }
    }
}

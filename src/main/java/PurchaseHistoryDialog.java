/*
 * Lists downloaded transactions grouped by account and lets the user turn selected ones into
 * purchases or remove them. Construction registers the instance as a database listener and starts
 * a background load that fills accountPurchases and accounts. The load's UI-update event reaches
 * onEvent, which moves the refresh onto the Swing event thread. showDialog builds the modal window
 * from the loaded map, and the static helpers act on the table through the owner passed in. Each
 * table row carries its account id and transaction id after the visible columns, and the add and
 * remove actions read them back to find the records.
 */
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public final class PurchaseHistoryDialog implements AppEventListener {
    static Logger log = Logger.getLogger(PurchaseDialog2.class);
    
    /** Main dialog showing the downloaded purchases */
    JDialog dialog;
    /** Data access for the downloaded purchases */
    BudgetDatabase dataManager = new BudgetDatabase();
    /** Downloaded purchases keyed by account id */
    Map accountPurchases;
    /** Available accounts */
    Vector accounts = new Vector();
    /** Currently selected account */
    Account selectedAccount;
    /** Table containing purchase details */
    StripedTable purchaseTable;
    /** Selection combo box for account names */
    JComboBox accountCombo;
    JButton addButton;
    JButton removeButton;

    /** Associate with event manager to listen for UI updates */
    public PurchaseHistoryDialog() {
        // Registration happens before the load thread starts, so that thread's notifyUiUpdate call
        // is sure to reach this listener.
        dataManager.addListener(this);
        
        // Start loading the data
        new PurchaseLoadTask(this).start();
    }
    
    /**********************************************************************
     * Handles UI update call backs from controller
     *********************************************************************/
    public final void onEvent(UpdateEvent event) {
        // Other event types are ignored. The callback arrives on whatever thread fires it (here
        // the loader thread), so the refresh is queued with invokeLater instead of touching Swing
        // components directly.
        if (event.type == DataType.UIUPDATE) {
            // Refresh the GUI to display the loaded data
            SwingUtilities.invokeLater(new PurchaseHistoryRefreshRunnable(this));
        }
    }
    
    /**********************************************************************
     * User has selected an account to view its downloaded purchases
     *********************************************************************/
    final void selectAccount() {
        // Accounts are matched by name against the loaded accounts list. The loop does not stop at
        // the first match, so if two accounts share a name the later one wins. The placeholder
        // entry matches no account, and selectedAccount then keeps its earlier value.
        String account = accountCombo.getSelectedItem().toString();
        for (Iterator i = accounts.iterator(); i.hasNext();) {
            Account a = (Account)i.next();
            if (a.getAccountName().equals(account)) {
                selectedAccount = a;
            }
        }
        // accountPurchases is keyed by account id. An account with no entry passes null to
        // fillTable, which then shows an empty table.
        if (selectedAccount != null) {
            // Update the purchase table
            fillTable((Vector)accountPurchases.get(selectedAccount.getAccountId()));
        }
    }
    
    /**********************************************************************
     * Fill the given table
     * @param summary2  The data to fill the table with
     *********************************************************************/
    private void fillTable(Vector summary2) {
        // A null argument means fillTable looks the purchases up again for selectedAccount, which
        // must be non-null on this path. This path also disables both action buttons until a new
        // selection, and it falls back to an empty vector when the account has no entry.
        if (summary2 == null) {
            // Lookup the purchases of the selected account
            summary2 = (Vector)accountPurchases.get(selectedAccount.getAccountId());
            
            // Disable certain buttons
            removeButton.setEnabled(false);
            addButton.setEnabled(false);
            
            if (summary2 == null) {
                summary2 = new Vector();
            }
        }      
        // Each row holds five values although the model is built with three column headers. Date,
        // store and formatted amount are shown, while index 3 (account id) and index 4 (downloaded
        // transaction id) are carried along so the add and remove helpers can read them with
        // getValueAt. For example, two transactions give a 2x5 array.
        Object[][] rows = new Object[summary2.size()][5];
        for (int i=0; i<summary2.size(); i++) {
            rows[i][0] = new SimpleDate(((IndexedTransaction)summary2.elementAt(i)).getDatePosted()).toString();
            rows[i][1] = ((IndexedTransaction)summary2.elementAt(i)).getName();
            rows[i][2] = BudgetApplication.currencyFormat.format(
                ((IndexedTransaction)summary2.elementAt(i)).getAmount());
            rows[i][3] = selectedAccount.getAccountId();
            rows[i][4] = ((IndexedTransaction)summary2.elementAt(i)).getId();
        }
        ((ObjectTableModel)purchaseTable.getModel()).setRows(rows);
        
        // An empty result also clears the status bar message; a non-empty one leaves the message
        // as it is.
        if (summary2.size() == 0) {
            StatusBar.clearMessage();
        }
    }

    /**********************************************************************
     * Reload the data represented by this GUI.
     *********************************************************************/
    public final void reload() {
        // Each call starts a new LoadAccountTask thread for this dialog.
        new LoadAccountTask(this).start();
    }

    /**********************************************************************
     * Build and show the dialog
     * @param owner     The dialog data to display
     *********************************************************************/
    static void showDialog(PurchaseHistoryDialog owner) {
        // owner.accountPurchases must already be loaded before this runs, because the account
        // combo is built from its keys.
        owner.dialog = new JDialog(BudgetApplication.getMainFrame(), true);
        owner.dialog.setTitle("Show Downloaded Purchases");
        owner.dialog.setLayout(new MigLayout("", "[]", "[]"));
        JXPanel mainPanel = new JXPanel(new MigLayout("ins 0", "[]", "[]25[][]50[]"));
        
        // Account selection
        JXPanel accountPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
        accountPanel.add(new JLabel("Account:"), "right");
        // The array has one slot per account plus the placeholder at index 0; three accounts give
        // four entries, filled in the key set's iteration order.
        String[] names = new String[owner.accountPurchases.size() + 1];
        names[0] = "<Select Account>";
        Set ids = owner.accountPurchases.keySet();
        int index = 1;
        for (Iterator i = ids.iterator(); i.hasNext();) {
            Integer id = (Integer)i.next();
            // A failed name lookup is logged and skipped without advancing index, which leaves
            // that slot at the end of names null.
            try {
                names[index] = owner.dataManager.getAccountName(id);
                index++;
            } catch (SQLException e) {
                log.error("Error getting acct name for id: " + id, e);
            }
        }
        owner.accountCombo = new JComboBox(names);
        owner.accountCombo.setSelectedIndex(0);
        // The listener is attached after index 0 is selected, so that initial selection does not
        // trigger it.
        owner.accountCombo.addActionListener(new AccountComboListener(owner));
        accountPanel.add(owner.accountCombo);
        mainPanel.add(accountPanel, "wrap");
        
        // Purchase buttons
        JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
        owner.addButton = new JButton("Add Purchase");
        owner.addButton.addActionListener(new AddPurchaseListener(owner));
        // Both action buttons start disabled, and fillTable's null path disables them again.
        owner.addButton.setEnabled(false);
        buttonPanel.add(owner.addButton);
        owner.removeButton = new JButton("Remove");
        owner.removeButton.addActionListener(new PurchaseHistoryRemoveListener(owner));
        owner.removeButton.setEnabled(false);
        buttonPanel.add(owner.removeButton);
        mainPanel.add(buttonPanel, "align left, span, wrap");
        
        // Purchase table
        String[] columns = {"Purchase Date", "Store", "Amount"};
        ObjectTableModel model = new ObjectTableModel(columns);
        owner.purchaseTable = new StripedTable(model);
        owner.purchaseTable.setColumnControlVisible(true);
        owner.purchaseTable.setShowGrid(false);
        // Multiple-interval selection lets several rows be chosen at once. addSelectedPurchases
        // treats such a selection as one multi-part purchase, and removeSelectedPurchases removes
        // those rows together.
        ListSelectionModel selectionModel = owner.purchaseTable.getSelectionModel();
        selectionModel.addListSelectionListener(new PurchaseSelectionListener(owner));
        selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        owner.purchaseTable.setSelectionModel(selectionModel);
        owner.purchaseTable.setFillsViewportHeight(true);
        // Column 2 holds currency-formatted text produced in fillTable, so it gets its own
        // comparator instead of the default ordering of its values.
        owner.purchaseTable.getColumnExt(2).setComparator(new AmountComparator());
        owner.purchaseTable.addMouseListener(new TableDoubleClickListener(owner));
        // Preferred widths of 30, 125 and 30 make the store column about four times as wide as the
        // date or amount column.
        for (int i=0; i<3; i++) {
            TableColumn column = owner.purchaseTable.getColumnModel().getColumn(i);
            if (i == 0) {
                column.setPreferredWidth(30);
            } else if (i == 1) {
                column.setPreferredWidth(125);
            } else {
                column.setPreferredWidth(30);
            }
        }
        mainPanel.add(new JScrollPane(owner.purchaseTable), "width 650lp, height 300lp, span, wrap");
        
        // Close button
        JButton close = new JButton("Close");
        close.addActionListener(new PurchaseHistoryCloseListener(owner));
        JXPanel closePanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
        closePanel.add(close);
        mainPanel.add(closePanel, "align right, span");
        
        owner.dialog.add(mainPanel, "span, grow");
        owner.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        owner.dialog.setResizable(false);
        owner.dialog.pack();
        owner.dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
        
        // Preselect the only account
        if (owner.accountPurchases.size() == 1) {
            owner.accountCombo.setSelectedIndex(1);
            owner.selectAccount();
        }
        owner.dialog.setVisible(true);
    }

    /**********************************************************************
     * Refill the table from the selected account's purchases
     *********************************************************************/
    static void resetTable(PurchaseHistoryDialog owner) {
        // Passing null makes fillTable refetch the selected account's purchases from the loaded
        // map and disable both buttons.
        owner.fillTable((Vector)null);
    }

    /**********************************************************************
     * Open the purchase dialog for the selected downloaded transactions
     *********************************************************************/
    static void addSelectedPurchases(PurchaseHistoryDialog owner) {
        try {
            // For a single selected row, the view index is converted to a model index because
            // column sorting can reorder the view. The account id and transaction id are then read
            // from model columns 3 and 4.
            if (owner.purchaseTable.getSelectedRowCount() == 1) {
                int row = owner.purchaseTable.convertRowIndexToModel(owner.purchaseTable.getSelectedRow());
                ObjectTableModel model = (ObjectTableModel)owner.purchaseTable.getModel();
                int accountId = Integer.parseInt(model.getValueAt(row, 3).toString());
                String id = model.getValueAt(row, 4).toString();
                Account account = owner.dataManager.getAccount2(accountId);
                IndexedTransaction transaction = owner.dataManager.getDownloadedTransaction(id);
                Category2 category = null;
                // An index of -1 means no category is linked, so the dialog receives a null
                // category.
                if (transaction.getIndex() != -1) {
                    category = owner.dataManager.getCategory(transaction.getIndex());
                }
                new AddPurchaseDialog(owner, transaction, account, category);
                return;
            }
            // Several transactions make up one purchase
            int[] selectedRows = owner.purchaseTable.getSelectedRows();
            Account account = null;
            Vector transactions = new Vector();
            for (int i=0; i<selectedRows.length; i++) {
                int row = owner.purchaseTable.convertRowIndexToModel(selectedRows[i]);
                ObjectTableModel model = (ObjectTableModel)owner.purchaseTable.getModel();
                String id = model.getValueAt(row, 4).toString();
                if (account == null) {
                    int accountId = Integer.parseInt(model.getValueAt(row, 3).toString());
                    account = owner.dataManager.getAccount2(accountId);
                }
                transactions.addElement(owner.dataManager.getDownloadedTransaction(id));
            }
            new MultiPurchaseDialog(account, transactions, owner);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************
     * Remove the selected downloaded transactions after confirmation
     *********************************************************************/
    static void removeSelectedPurchases(PurchaseHistoryDialog owner) {
        // Nothing is removed unless the user answers Yes.
        if (JOptionPane.showConfirmDialog(owner.dialog,
            "Are you sure that you want to remove the selected items?",
            "Remove",
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            try {
                // Each chosen row is marked deleted through its downloaded transaction id, after
                // view-to-model index conversion. reload then starts a fresh load to rebuild the
                // data.
                if (owner.purchaseTable.getSelectedRowCount() == 1) {
                    int row = owner.purchaseTable.convertRowIndexToModel(owner.purchaseTable.getSelectedRow());
                    String id = ((ObjectTableModel)owner.purchaseTable.getModel()).getValueAt(row, 4).toString();
                    IndexedTransaction transaction = owner.dataManager.getDownloadedTransaction(id);
                    owner.dataManager.markDownloadedTransactionDeleted(transaction);
                } else {
                    int[] selectedRows = owner.purchaseTable.getSelectedRows();
                    for (int i=0; i<selectedRows.length; i++) {
                        int row = owner.purchaseTable.convertRowIndexToModel(selectedRows[i]);
                        String id = ((ObjectTableModel)owner.purchaseTable.getModel()).getValueAt(row, 4).toString();
                        IndexedTransaction transaction = owner.dataManager.getDownloadedTransaction(id);
                        owner.dataManager.markDownloadedTransactionDeleted(transaction);
                    }
                }
                owner.reload();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**********************************************************************
     * Clear the selected account
     *********************************************************************/
    static Account clearSelectedAccount(PurchaseHistoryDialog owner) {
        // The method returns null every time, after clearing the field.
        owner.selectedAccount = null;
        return null;
    }

    /**********************************************************************
     * Remove all rows from the purchase table
     *********************************************************************/
    static void clearTable(PurchaseHistoryDialog owner) {
        // Passing a 0x0 array leaves the model with no rows.
        Object[][] rows = new Object[0][0];
        ((ObjectTableModel)owner.purchaseTable.getModel()).setRows(rows);
    }
}

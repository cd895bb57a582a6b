/*
 * Modal transaction search dialog. The constructor registers this object as a listener on its own
 * BudgetDatabase and starts a task that loads categories. onEvent fills categories on a vector
 * event; on any other event it turns purchases into table rows and a running total, handing Swing
 * work to runnables queued with invokeLater. The static showDialog builds and shows the window
 * from these fields, and startSearch runs a SearchTransactionsTask. modifyTransaction maps a
 * clicked row back to its transaction id to open a PurchaseDialog.
 */
import com.toedter.calendar.JDateChooser;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class TransactionSearchDialog implements AppEventListener {

    /**
     * Records SQL failures from account-name and purchase-id lookups.
     */
    static Logger logger = Logger
            .getLogger(TransactionSearchDialog.class);

    JDialog dialog;

    JDateChooser fromDateChooser;
    JDateChooser toDateChooser;
    JCheckBox allDatesCheckBox = new JCheckBox("All Purchase Dates");

    JComboBox categoryComboBox;

    JTextField detailsField = new JTextField(20);
    JCheckBox businessCheckBox = new JCheckBox("Business");
    JCheckBox matchExactlyCheckBox = new JCheckBox("Match Exactly");

    /**
     * Category names for the combo box, filled by onEvent with "<All Categories>" first.
     */
    Vector categories = new Vector();

    /**
     * One more than the six columnNames: cell 6 of each built row carries the transaction id that
     * modifyTransaction reads back.
     */
    static int columnCount = 7;

    StripedTable table;
    ObjectTableModel tableModel;
    /**
     * Holds Transaction2 objects, since buildRows casts each one; nothing in this class adds to
     * it.
     */
    Vector purchases = new Vector();
    BudgetDatabase dao = new BudgetDatabase();
    JButton modifyButton;
    JButton exportButton;
    JLabel totalLabel;
    /**
     * Sum of the amounts in the rows last built; buildRows recomputes it and resetTotal zeroes it.
     */
    double total = 0;
    String[] columnNames = { "Business", "Date", "Store", "Amount",
            "Payment Type", "Details" };

    /**
     * Registering with dao before starting the load task lets an update raised through dao during
     * that task reach onEvent.
     */
    public TransactionSearchDialog() {
        new JCheckBox("Search All Payment Types");
        new PaymentPanel();
        dao.addListener(this);
        new TransactionSearchCategoryLoadTask(this).start();
    }

    /**
     * Runs on whatever thread fires the event, so rows are built here and only the queued
     * runnables touch Swing.
     */
    public final void onEvent(UpdateEvent e) {

        if (e.type == DataType.VECTOR) {
            // Entries are appended without clearing, so each vector event adds another "<All
            // Categories>" and another copy of the list; index 0 stays "<All Categories>", which
            // showDialog selects.
            categories.addElement("<All Categories>");
            for (int i = 0; i < e.listData.size(); i++) {
                categories.addElement(e.listData.elementAt(i).toString());
            }
            SwingUtilities.invokeLater(new OwnerRunnable(
                    this));
        } else {

            // Any event type other than VECTOR is taken as a change to purchases and rebuilds
            // every row.
            Object[][] rowData = buildRows();
            SwingUtilities.invokeLater(new PurchaseTableUpdater(
                    this, rowData));
        }
    }

    /**
     * Builds one seven-cell row per purchase: the business flag as a Boolean, date text, store,
     * formatted amount, payment description, details and transaction id. A CHECK with check number
     * 101 drawn on an account named Checking gets the description "<payment type> - Checking -
     * 101".
     */
    private Object[][] buildRows() {

        Object[][] rowData = new Object[purchases.size()][columnCount];
        // Reset first, so a rebuild replaces the total instead of adding to the previous one.
        total = 0;
        for (int i = 0; i < purchases.size(); i++) {

            total += ((Transaction2) purchases.elementAt(i))
                    .getAmount();
            rowData[i][0] = Boolean
                    .valueOf(((Transaction2) purchases.elementAt(i))
                            .isBusinessExpense());
            rowData[i][1] = ((Transaction2) purchases
                    .elementAt(i)).getDate().toString();

            String name = ((Transaction2) purchases
                    .elementAt(i)).getStore();
            // A null store shows as an empty cell.
            if (name == null) {
                name = "";
            }
            rowData[i][2] = name;
            rowData[i][3] = BudgetApplication.currencyFormat
                    .format(((Transaction2) purchases
                            .elementAt(i)).getAmount());

            String acctName = null;
            // A failed lookup is logged and leaves acctName null, so the row is still built, only
            // without the account suffix.
            try {
                acctName = dao
                        .getAccountName(((Transaction2) purchases
                                .elementAt(i)).getAcctId());
            } catch (SQLException e) {
                logger
                        .error("could not get account name for id: "
                                + ((Transaction2) purchases
                                        .elementAt(i))
                                        .getAcctId(), e);
            }

            String desc = ((Transaction2) purchases
                    .elementAt(i)).getPaymentType().toString();
            if (acctName != null) {
                desc += " - " + acctName;
            }

            if (((Transaction2) purchases.elementAt(i))
                    .getPaymentType() == PaymentType.CHECK) {
                // Only a positive check number is appended; 0 leaves the description as it was.
                if (((Transaction2) purchases.elementAt(i))
                        .getCheckNum() > 0) {
                    desc += " - "
                            + ((Transaction2) purchases
                                    .elementAt(i)).getCheckNum();
                }
            }
            rowData[i][4] = desc;
            rowData[i][5] = ((Transaction2) purchases
                    .elementAt(i)).getDetails();
            rowData[i][6] = ((Transaction2) purchases
                    .elementAt(i)).getTransactionId();
        }

        return rowData;
    }

    /**
     * Runs the search on a new SearchTransactionsTask thread instead of the caller's.
     */
    public final void startSearch() {
        new SearchTransactionsTask(this).start();
    }

    /**
     * Builds the whole window into owner's fields, so it must run before anything reads table,
     * tableModel, modifyButton or the date choosers. owner.categories needs at least one entry,
     * because setSelectedIndex(0) on an empty combo box throws IllegalArgumentException.
     */
    static void showDialog(TransactionSearchDialog owner) {
        // The dialog is modal, so setVisible(true) at the end blocks the caller until the dialog
        // closes.
        owner.dialog = new JDialog(BudgetApplication.getMainFrame(), true);
        owner.dialog.setTitle("Search Transactions");
        owner.dialog.setLayout(new MigLayout("", "[]",
                "[][][][]10[]45[]"));

        JXPanel datePanel = new JXPanel(new MigLayout(
                "ins 10 10 10 250", "[][]", "[]5[]5[]"));
        datePanel.add(new JLabel("From Date:"), "right");
        owner.fromDateChooser = new JDateChooser("MM/dd/yyyy",
                "##/##/####", '_');
        // Both date choosers default to the current date.
        owner.fromDateChooser.setDate(new Date());
        datePanel.add(owner.fromDateChooser,
                "width 275lp, height 25lp, wrap");
        datePanel.add(new JLabel("To Date:"), "right");
        owner.toDateChooser = new JDateChooser("MM/dd/yyyy",
                "##/##/####", '_');
        owner.toDateChooser.setDate(new Date());
        datePanel.add(owner.toDateChooser,
                "width 275lp, height 25lp, wrap");
        owner.allDatesCheckBox
                .addActionListener(new AllDatesListener(owner));
        datePanel.add(owner.allDatesCheckBox, "cell 1 2, grow");
        datePanel.setBorder(BorderFactory
                .createTitledBorder("Purchase Dates"));
        owner.dialog.add(datePanel, "grow, wrap");

        JXPanel detailsPanel = new JXPanel(new MigLayout(
                "ins 10 10 10 250", "[][]5[]", "[][]"));
        detailsPanel.add(new JLabel("Category:"), "right");
        owner.categoryComboBox = new JComboBox(owner.categories);
        owner.categoryComboBox.setPreferredSize(owner.detailsField
                .getPreferredSize());
        owner.categoryComboBox.setSelectedIndex(0);
        detailsPanel.add(owner.categoryComboBox);
        detailsPanel.add(owner.businessCheckBox, "wrap");
        detailsPanel.add(new JLabel("Details:"), "right");
        detailsPanel.add(owner.detailsField, "width 275lp, height 25lp");
        detailsPanel.add(owner.matchExactlyCheckBox, "wrap");
        detailsPanel.setBorder(BorderFactory
                .createTitledBorder("Purchase Details"));
        owner.dialog.add(detailsPanel, "grow, wrap");

        JXPanel buttonPanel = new JXPanel(new MigLayout("ins 5 0 5 0",
                "[]425lp[]", "[]"));
        JXPanel leftButtons = new JXPanel(new MigLayout("ins 0",
                "[]3[]3[]", "[]"));
        JButton searchButton = new JButton("Search");
        searchButton.addActionListener(new SearchButtonListener(owner));
        // Pressing Enter in the dialog triggers Search.
        owner.dialog.getRootPane().setDefaultButton(searchButton);
        leftButtons.add(searchButton);
        owner.modifyButton = new JButton("Modify");
        // Modify and Export start disabled; this class never enables them.
        owner.modifyButton.setEnabled(false);
        owner.modifyButton
                .addActionListener(new ModifyButtonListener(owner));
        leftButtons.add(owner.modifyButton);
        JButton clearButton = new JButton("Clear");
        clearButton.addActionListener(new ResetFormListener(owner));
        leftButtons.add(clearButton);

        JXPanel rightButtons = new JXPanel(new MigLayout("ins 0", "[]",
                "[]"));
        owner.exportButton = new JButton("Export To CSV");
        owner.exportButton.setEnabled(false);
        owner.exportButton.addActionListener(new ExportCsvListener(owner));
        rightButtons.add(owner.exportButton);
        buttonPanel.add(leftButtons, "WEST");
        buttonPanel.add(rightButtons, "EAST");
        owner.dialog.add(buttonPanel, "grow, wrap");

        owner.tableModel = new ObjectTableModel(owner.columnNames);
        owner.table = new StripedTable(owner.tableModel);
        owner.table.setFont(AppResources.tableFont);
        owner.table.setColumnControlVisible(false);
        owner.table.setShowGrid(false);
        owner.table
                .addMouseListener(new TransactionSearchRowClickListener(owner));
        // Date and amount cells hold strings, a date's toString and formatted currency, so these
        // comparators replace plain text ordering when sorting.
        owner.table.getColumnExt(1).setComparator(new DateComparator());
        owner.table.getColumnExt(3).setComparator(new AmountComparator());
        owner.table.setFillsViewportHeight(true);

        // Widths can only be set once the table and its column model exist.
        owner.restoreDefaultColumnWidths();

        JScrollPane scrollPane = new JScrollPane(owner.table);
        owner.dialog.add(scrollPane,
                "width 400lp, height 250lp, grow, span, wrap");

        owner.totalLabel = new JLabel();
        owner.totalLabel.setFont(AppResources.labelFont);
        // Shows owner.total as it is when the dialog is built; later changes need another setText.
        owner.totalLabel.setText("Total Purchases: "
                + BudgetApplication.currencyFormat.format(owner.total));
        owner.dialog.add(owner.totalLabel, "align left, span, grow, wrap");

        JXPanel closePanel = new JXPanel(new MigLayout("ins 0", "[][]",
                "[]"));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new DismissListener(owner));
        closePanel.add(closeButton, "tag cancel");
        owner.dialog.add(closePanel, "align right, span");

        owner.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        owner.dialog.setResizable(false);
        // pack sizes the dialog before setLocationRelativeTo places it, so placement uses the
        // packed size.
        owner.dialog.pack();
        owner.dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
        owner.dialog.setVisible(true);
    }

    /**
     * Sets the default column widths, which differ between platforms.
     */
    final void restoreDefaultColumnWidths() {
        // the last column (transaction id) gets no width
        for (int i = 0; i < columnCount - 1; i++) {
            // Only columns 0 to 5 are sized. Off Windows the widths are 5, 35, 100, 55, 55 and
            // 200: i == 5 is the only index that reaches the 200 branch, since 3 and 4 fall
            // through to 55. On Windows they are 50, 50, 100, 60, 85 and 175.
            TableColumn column = table.getColumnModel().getColumn(i);
            if (!PlatformUtil.isWindows()) {
                if (i == 0) {
                    column.setPreferredWidth(5);
                } else if (i == 1) {
                    column.setPreferredWidth(35);
                } else if (i == 2) {
                    column.setPreferredWidth(100);
                } else if (i != 3 && i != 4) {
                    column.setPreferredWidth(200);
                } else {
                    column.setPreferredWidth(55);
                }
            } else if (i == 0) {
                column.setPreferredWidth(50);
            } else if (i == 1) {
                column.setPreferredWidth(50);
            } else if (i == 2) {
                column.setPreferredWidth(100);
            } else if (i == 3) {
                column.setPreferredWidth(60);
            } else if (i == 4) {
                column.setPreferredWidth(85);
            } else {
                column.setPreferredWidth(175);
            }
        }
    }

    static void modifyTransaction(TransactionSearchDialog owner, int row) {
        try {
            // The view may be sorted by the column comparators, so the clicked view row is mapped
            // to its model row before the id is read.
            int modelRow = owner.table.convertRowIndexToModel(row);
            // the last column holds the transaction id
            int transactionId = Integer.parseInt(owner.tableModel
                    .getValueAt(modelRow, columnCount - 1).toString());
            int purchaseId;
            // A result of -1 means the transaction has no purchase, and no dialog opens. A
            // non-numeric id cell throws NumberFormatException, which is not caught here.
            if ((purchaseId = owner.dao.getPurchaseId(transactionId)) != -1) {
                new PurchaseDialog(purchaseId, owner);
            }
        } catch (SQLException e) {
            logger.error("Unexpected sql error occurred", e);
        }
    }

    /**
     * Zeroes owner.total and always returns 0.0, the new value.
     */
    static double resetTotal(TransactionSearchDialog owner) {
        owner.total = 0;
        return 0.0;
    }

}

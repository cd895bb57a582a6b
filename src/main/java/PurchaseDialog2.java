/*
 * Shows purchases for a date range and an optional category in a modal dialog and lets the user
 * open one for editing. The constructor registers with its own BudgetDatabase and starts loading
 * categories. Results come back through onEvent, which hands row vectors and the dialog display
 * request to the event thread. search turns the chosen dates and category into a
 * FindPurchasesTask. modifySelectedPurchase opens a PurchaseDialog for the chosen row.
 */
import com.toedter.calendar.JDateChooser;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class PurchaseDialog2 implements AppEventListener {
    static Logger log = Logger.getLogger(PurchaseDialog2.class);
    JDialog dialog;
    BudgetDatabase dataSource = new BudgetDatabase();
    JDateChooser fromDate;
    JDateChooser toDate;
    StripedTable purchaseTable;
    JComboBox categoryBox;
    JButton modifyButton;
    JButton closeButton;
    Vector categories;
    /**
     * Category2 objects behind the combo box; box entry i matches element i - 1 here, because the
     * box's first entry stands for all categories.
     */
    Vector categoryItems = new Vector();
    JLabel totalLabel;
    /**
     * Running total of the listed purchases, shown in totalLabel; onEvent sets it back to zero for
     * each new set of rows.
     */
    double total;

    public PurchaseDialog2() {
        this.categories = new Vector();
        this.total = 0.0D;
        this.dataSource.addListener(this);
        (new LoadCategoriesTask(this)).start();
    }

    public final void onEvent(UpdateEvent event) {
        if (event.type == DataType.VECTOR) {
            Vector rows = event.listData;
            this.total = 0.0D;
            // Table and label changes are queued with invokeLater because Swing components must be
            // changed on the event dispatch thread.
            SwingUtilities.invokeLater(new ReportRowsUpdater(this, rows));
        } else if (event.type == DataType.UIUPDATE) {
            SwingUtilities.invokeLater(new ShowPurchasesDialogTask(this));
        }

    }

    public final void search() {
        // When either date is empty the search does nothing and the current rows stay in place.
        if (this.fromDate.getDate() == null || this.toDate.getDate() == null) {
            return;
        }
        Calendar calendar;
        (calendar = Calendar.getInstance()).setTime(this.fromDate.getDate());
        SimpleDate from = new SimpleDate(calendar);
        calendar.setTime(this.toDate.getDate());
        SimpleDate to = new SimpleDate(calendar);
        int categoryId = 0;
        // index 0 of the combo box is the entry for all categories
        if (this.categoryBox.getSelectedIndex() > 0) {
            // For example, a selected index of 3 reads categoryItems element 2 and passes its id,
            // and index 0 leaves categoryId at 0.
            categoryId = ((Category2) this.categoryItems.elementAt(
                    this.categoryBox.getSelectedIndex() - 1)).getId();
        }

        this.fetchPurchases(from, to, categoryId);
    }

    final void fetchPurchases(SimpleDate from, SimpleDate to, int categoryId) {
        (new FindPurchasesTask(this, categoryId, from, to)).start();
    }

    static void buildDialog(PurchaseDialog2 owner) {
        // The dialog is modal, so setVisible at the end blocks until it closes, and buildDialog
        // returns only then.
        owner.dialog = new JDialog(BudgetApplication.getMainFrame(), true);
        owner.dialog.setTitle("Show Purchases");
        owner.dialog.setLayout(new MigLayout("", "[]", "[]"));
        JXPanel panel = new JXPanel(new MigLayout("ins 0", "[][]", "[]15[][][]25[][]10[]50[]"));
        panel.add(new JLabel("Select a date range:"), "span, wrap");
        panel.add(new JLabel("From Date:"), "right");
        // Both choosers start at today's date, so a search run without changes covers a single
        // day.
        owner.fromDate = new JDateChooser("MM/dd/yyyy", "##/##/####", '_');
        owner.fromDate.setDate(new Date());
        panel.add(owner.fromDate, "width 300lp, height 25lp, wrap");
        panel.add(new JLabel("To Date:"), "right");
        owner.toDate = new JDateChooser("MM/dd/yyyy", "##/##/####", '_');
        owner.toDate.setDate(new Date());
        panel.add(owner.toDate, "width 300lp, height 25lp, wrap");
        panel.add(new JLabel("Category:"), "right");
        // Selecting index 0 needs at least one entry in categories, because JComboBox throws for
        // an out-of-range index.
        owner.categoryBox = new JComboBox<>(owner.categories);
        owner.categoryBox.setSelectedIndex(0);
        panel.add(owner.categoryBox, "wrap");
        JButton showButton;
        (showButton = new JButton("Show")).addActionListener(new ShowPurchasesListener(owner));
        JXPanel showPanel;
        (showPanel = new JXPanel(new MigLayout("ins 0", "[]", "[]"))).add(showButton);
        panel.add(showPanel, "align left, span, grow, wrap");
        String[] columnNames = {"Purchase Date", "Store", "Amount"};
        ObjectTableModel tableModel = new ObjectTableModel(columnNames);
        owner.purchaseTable = new StripedTable(tableModel);
        owner.purchaseTable.setColumnControlVisible(true);
        owner.purchaseTable.setShowGrid(false);
        ListSelectionModel selectionModel;
        (selectionModel = owner.purchaseTable.getSelectionModel())
                .addListSelectionListener(new SelectionEnabler(owner));
        // Mode 0 is single selection, so only one row can be chosen for modifySelectedPurchase.
        selectionModel.setSelectionMode(0);
        owner.purchaseTable.setSelectionModel(selectionModel);
        owner.purchaseTable.setFillsViewportHeight(true);
        // The amount column sorts with AmountComparator instead of the table's default ordering.
        owner.purchaseTable.getColumnExt(2).setComparator(new AmountComparator());
        owner.purchaseTable.addMouseListener(new TableRowMouseListener(owner));
        for (int i = 0; i < 3; i++) {
            TableColumn column = owner.purchaseTable.getColumnModel().getColumn(i);
            if (i == 0) {
                column.setPreferredWidth(35);
            } else if (i == 1) {
                column.setPreferredWidth(100);
            } else {
                column.setPreferredWidth(45);
            }
        }
        panel.add(new JScrollPane(owner.purchaseTable), "width 650lp, height 300lp, span, wrap");
        owner.totalLabel = new JLabel();
        owner.totalLabel.setFont(AppResources.boldFont);
        owner.totalLabel.setText("Total Purchases: " + BudgetApplication.currencyFormat.format(owner.total));
        panel.add(owner.totalLabel, "align left, grow, span, wrap");
        owner.modifyButton = new JButton("Modify Purchase");
        owner.modifyButton.addActionListener(new ModifyPurchaseListener(owner));
        // The button starts disabled because no row is selected yet.
        owner.modifyButton.setEnabled(false);
        owner.closeButton = new JButton("Close");
        owner.closeButton.addActionListener(new ClosePurchasesListener(owner));
        JXPanel buttonPanel;
        (buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"))).add(owner.modifyButton);
        buttonPanel.add(owner.closeButton);
        panel.add(buttonPanel, "align right, span");
        owner.dialog.add(panel, "span, grow");
        // Value 2 disposes the dialog when its window is closed.
        owner.dialog.setDefaultCloseOperation(2);
        owner.dialog.setResizable(false);
        owner.dialog.pack();
        owner.dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
        owner.dialog.setVisible(true);
    }

    static void modifySelectedPurchase(PurchaseDialog2 owner) {
        // The view row is mapped to the model row so a sorted table still yields the right
        // purchase; a row must be selected before this runs.
        int modelRow = owner.purchaseTable.convertRowIndexToModel(owner.purchaseTable.getSelectedRow());
        // the model keeps the purchase id in a fourth, undisplayed column
        int purchaseId = Integer.parseInt(((ObjectTableModel) owner.purchaseTable.getModel())
                .getRows()[modelRow][3].toString());
        new PurchaseDialog(purchaseId, owner);
    }
}

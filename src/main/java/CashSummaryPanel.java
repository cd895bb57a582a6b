/*
 * Shows cash purchases in a sortable table above "Current" and "Trend" category charts, with a
 * total label and a popup menu to modify or delete a purchase. Rows arrive as BudgetDatabase
 * update events: onEvent turns a Vector of Purchase objects into a seven-slot row array and hands
 * it to TotalsUpdateTask on the event dispatch thread. refresh and reloadAll refresh both charts
 * and start CashPurchaseLoadTask in the background. The table and split pane are static, so the
 * static helpers act on the most recently constructed panel's table while reading the model
 * through the panel passed in.
 */
import java.awt.Font;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;

public class CashSummaryPanel extends JXPanel implements AppEventListener
{
    static Logger logger = Logger.getLogger(TransactionPanel.class);

    BudgetDatabase dataStore = new BudgetDatabase();
    JLabel titleLabel = new JLabel();
    
    private JXButton nextButton = new JXButton("Next");
    private JXButton previousButton = new JXButton("Previous");
    
    static StripedTable purchaseTable;
    JLabel totalLabel = new JLabel();
    /**
     * Initial label text only; onEvent recalculates totalAmount but never writes to this buffer.
     */
    private StringBuffer totalText = new StringBuffer("Total Purchases: $0.00");
    final JPopupMenu popupMenu = new JPopupMenu();
    private final JMenuItem deleteItem = new JMenuItem(new DeletePurchaseAction(this,"Delete Purchase"));
    private final JMenuItem modifyItem = new JMenuItem(new OwnerAction(this,"Modify Purchase"));
    ObjectTableModel tableModel;
    private ReconciledListener tableModelListener = new ReconciledListener(this);
    private CashPurchaseTableMouseListener tableMouseListener = new CashPurchaseTableMouseListener(this);
    /**
     * Number of header columns; each model row gets one extra slot, index 6, holding the purchase
     * id that editSelectedPurchase reads back through getValueAt(row, columnCount).
     */
    public static int columnCount = 6;
    /**
     * Set by setRefreshPending and cleared on the next UIUPDATE event, so one pending request
     * opens the edit task only once.
     */
    boolean refreshPending = false;
    double totalAmount = 0.0;
   /**
    * Last Vector received in onEvent; it stays null until the first VECTOR event, and
    * findPurchaseById needs it set.
    */
   Vector purchases;
    /**
     * Static and assigned only in the constructor, so getDividerLocation needs a panel to have
     * been built first.
     */
    private static JSplitPane splitPane;
    private JTabbedPane tabbedPane;
    CategoryPieChart currentPanel = new CategoryPieChart(PaymentType.CASH);
    CategoryLineChartPanel trendPanel = new CategoryLineChartPanel(PaymentType.CASH);

    public CashSummaryPanel()
    {
       
        dataStore.addListener(this);
        
        titleLabel.setFont(AppResources.titleFont);
        this.setLayout(new MigLayout("","[center] [grow] [] []","[] [grow]25 []"));

        this.add(titleLabel,"center, span 3");
        
        JXPanel gButtonPanel = new JXPanel(new MigLayout("","[] []","[]"));
        
        previousButton.addActionListener(new CommitListener(this));
        nextButton.addActionListener(new CashSummaryNextMonthListener(this));
        gButtonPanel.add(previousButton);
        gButtonPanel.add(nextButton);
        this.add(gButtonPanel,"right, wrap");
        
        String[] headers =  {"", "Business", "Date", "Store", "Amount", "Payment Type" };
        // Only column 0, the reconciled checkbox, is editable; edits there raise the model event
        // that ReconciledListener receives.
        Integer[] editable =  {0};
        
        tableModel = new ObjectTableModel(headers);
        tableModel.setEditableColumns(editable);
        purchaseTable = new StripedTable(tableModel);
        purchaseTable.setFont(AppResources.defaultFont);
        purchaseTable.setColumnControlVisible(false);
        purchaseTable.setShowGrid(false);
      
        purchaseTable.addMouseListener(tableMouseListener);
        purchaseTable.getModel().addTableModelListener(tableModelListener);
        
        // Amount cells hold currency-formatted strings (see onEvent), so column 4 sorts with its
        // own comparator rather than the default order.
        purchaseTable.getColumnExt(4).setComparator(new AmountComparator());
        ArrayList widths;
        
        // Saved widths from StateData win; without them only column 0 is narrowed to 5 pixels so
        // the checkbox column stays small.
        if ( (widths = StateData.getAcctSummaryColWidths()) != null)
            IncomeEntryDialog.applyColumnWidths(purchaseTable,widths);
        else 
            purchaseTable.getColumnModel().getColumn(0).setPreferredWidth(5);
        
        JScrollPane scrollPane = new JScrollPane(purchaseTable);
        
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        totalLabel.setText(totalText.toString());
        totalLabel.setFont(new Font("Arial",Font.BOLD,12));
        
        tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Current", currentPanel.getChartPanel());
        tabbedPane.addTab("Trend", trendPanel);         

        // Tab choice and divider position are restored from StateData so the layout matches the
        // last session.
        tabbedPane.setSelectedIndex(StateData.getSelectedCashTab());               

        splitPane =  new JSplitPane(JSplitPane.VERTICAL_SPLIT,scrollPane,tabbedPane);
        splitPane.setDividerLocation(StateData.getCashSummaryDivLoc());

        
        this.add(splitPane,"span, grow, wrap");
        this.add(totalLabel,"left, span");
        
        popupMenu.add(modifyItem);
        popupMenu.add(deleteItem);
    }
      
    public final void onEvent(UpdateEvent evt)
    {
      // VECTOR events carry the purchase list; UIUPDATE events matter only while an edit refresh
      // is pending.
      if (evt.type == DataType.VECTOR)
      {
        purchases =  evt.listData;
        totalAmount = 0.0;
        Object[][] data = new Object[0][0];
        
        // With an empty list the array stays 0 by 0 and the loop does nothing, so the table is
        // cleared and the total becomes 0.0.
        if (purchases.size() > 0)
            data = new Object[purchases.size()][columnCount + 1];
        
        for(int i = 0; i < purchases.size(); i++)
        {
            data[i][0] = new Boolean(((Purchase)purchases.elementAt(i)).isReconciled());
            data[i][1] = ((Purchase)purchases.elementAt(i)).isBusinessExpense();
            data[i][2] = ((Purchase)purchases.elementAt(i)).getDate().toString();
            data[i][3] = ((Purchase)purchases.elementAt(i)).getStore();
            data[i][4] =  BudgetApplication.currencyFormat.format(((Purchase)purchases.elementAt(i)).getAmount());
            totalAmount += ((Purchase)purchases.elementAt(i)).getAmount();
            String paymentType  = ((Purchase)purchases.elementAt(i)).getPaymentType().toString();
            data[i][5] = paymentType;
            data[i][6] = ((Purchase)purchases.elementAt(i)).getPurchaseId();
        }
        // The row array is built on the calling thread and only handed to Swing through
        // invokeLater, keeping table changes on the event dispatch thread.
        SwingUtilities.invokeLater(new TotalsUpdateTask(this,data));
      }
      else if (evt.type == DataType.UIUPDATE && refreshPending)
      {
           // Cleared before scheduling so later UIUPDATE events do not open the editor again.
           refreshPending = false;
           SwingUtilities.invokeLater(new EditSelectedRowTask(this));
      }
    }

    
    /**
     * Runs the same three steps as reloadAll.
     */
    final public void refresh()
    {
        currentPanel.refresh();
        trendPanel.refresh();
        refreshAsync();
    }

    final void refreshAsync()
    {
        new CashPurchaseLoadTask(this).start();
    }

    public final void reloadAll()
    {
        currentPanel.refresh();
        trendPanel.refresh();
        refreshAsync();
    }
    
    public static int getDividerLocation()
    {
        return splitPane.getDividerLocation();
    }

    /**
     * Refreshes the charts only; the purchase table is not reloaded.
     */
    public final void refreshPanels() 
    {
        currentPanel.refresh();
        trendPanel.refresh();
    }

    public final int getSelectedTabIndex() 
    {
        return tabbedPane.getSelectedIndex();
    }

    static void updateTitle(CashSummaryPanel panel)
    {
        panel.titleLabel.setText("Cash Summary - " + AppResources.session.monthName() + " " + AppResources.session.getYear());
    }

    // copies every row except the given one into a new model data array
    static void removeRow(CashSummaryPanel panel, int row)
    {
        // Rows after the removed one shift down by one: with four rows and row 1 removed, old rows
        // 0, 2 and 3 land at 0, 1 and 2. Both charts are refreshed afterwards.
        Object[][] oldData = panel.tableModel.getRows();
        Object[][] newData = new Object[purchaseTable.getRowCount() - 1][columnCount + 1];
        boolean removed = false;
        
        for (int i = 0; i < purchaseTable.getRowCount(); i++)
        {
            if (i != row)
            {
                int target;
                if (removed)
                    target = i - 1;
                else
                    target = i;
                newData[target][0] = oldData[i][0];
                newData[target][1] = oldData[i][1];
                newData[target][2] = oldData[i][2];
                newData[target][3] = oldData[i][3];
                newData[target][4] = oldData[i][4];
                newData[target][5] = oldData[i][5];
                newData[target][6] = oldData[i][6];
            }
            else
            {
                removed = true;
            }
        }
        panel.tableModel.setRows(newData);
        purchaseTable.clearSelection();
        panel.currentPanel.refresh();
        panel.trendPanel.refresh();
    }

    static void editSelectedPurchase(CashSummaryPanel panel)
    {
        int selectedRow = purchaseTable.getSelectedRow();
        if (selectedRow >= 0)
        {
            // The view may be sorted, so the selected view row is mapped to its model row before
            // reading the purchase id.
            int modelRow = purchaseTable.convertRowIndexToModel(selectedRow);
            int purchaseId = Integer.parseInt(panel.tableModel.getValueAt(modelRow, columnCount).toString());
            // An id of -1 opens no dialog.
            if (purchaseId != -1)
                new PurchaseDialog(purchaseId, panel);
        }
    }

    static Purchase findPurchaseById(CashSummaryPanel panel, int id)
    {
        // Linear scan by purchase id; returns null when no loaded purchase matches.
        for (Purchase purchase : (Vector<Purchase>) panel.purchases)
        {
            if (purchase.getPurchaseId() == id)
                return purchase;
        }
        return null;
    }

    /**
     * Always returns true after setting the flag.
     */
    static boolean setRefreshPending(CashSummaryPanel panel)
    {
        panel.refreshPending = true;
        return true;
    }
}

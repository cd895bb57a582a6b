import com.toedter.calendar.JDateChooser;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

/**
 * Reviews and edits one purchase and its item transactions. Item changes update the table, the
 * total and cached category balances in memory. Nothing reaches the database until
 * PurchaseChangesSaveTask runs.
 */
public class PurchaseDialog
  implements AppEventListener
{

    /**
     * Each constructor resets state, registers for database events and starts loading. They differ
     * only in the editable flag and which caller is kept.
     */
    public PurchaseDialog(int purchaseId, Object payload)
    {
        db = new BudgetDatabase();
        purchase = new Purchase();
        removedItems = new Vector();
        categories = new Vector();
        editResult = null;
        categoryResult = null;
        editable = false;
        this.payload = null;
        modified = false;
        // Registration happens before startLoad, so the dialog is already listening when the
        // loaded items arrive.
        db.addListener(this);
        itemsPanel = new PaymentPanel();
        this.payload = payload;
        editable = true;
        startLoad(purchaseId);
    }

    public PurchaseDialog(int purchaseId, boolean editable1)
    {
        db = new BudgetDatabase();
        purchase = new Purchase();
        removedItems = new Vector();
        categories = new Vector();
        editResult = null;
        categoryResult = null;
        editable = false;
        payload = null;
        modified = false;
        db.addListener(this);
        itemsPanel = new PaymentPanel();
        editable = editable1;
        startLoad(purchaseId);
    }

    public PurchaseDialog(int purchaseId, PurchaseDialog2 caller)
    {
        db = new BudgetDatabase();
        purchase = new Purchase();
        removedItems = new Vector();
        categories = new Vector();
        editResult = null;
        categoryResult = null;
        editable = false;
        payload = null;
        modified = false;
        db.addListener(this);
        itemsPanel = new PaymentPanel();
        editable = true;
        editResult = caller;
        startLoad(purchaseId);
    }

    public PurchaseDialog(int purchaseId, TransactionSearchDialog caller)
    {
        db = new BudgetDatabase();
        purchase = new Purchase();
        removedItems = new Vector();
        categories = new Vector();
        editResult = null;
        categoryResult = null;
        editable = false;
        payload = null;
        modified = false;
        db.addListener(this);
        itemsPanel = new PaymentPanel();
        editable = true;
        categoryResult = caller;
        startLoad(purchaseId);
    }

    private void startLoad(int purchaseId)
    {
        new TransactionsLoadTask(this, purchaseId).start();
    }

    /**
     * This can be called off the Swing thread, for example by the save thread, so UI work goes
     * through invokeLater.
     */
    public final void onEvent(UpdateEvent update)
    {
        if(update.type == DataType.VECTOR)
        {
            // purchaseItems stays null until this first VECTOR event delivers the loaded items.
            purchaseItems = update.listData;
            SwingUtilities.invokeLater(new ShowReviewPurchaseDialogRunnable(this));
            return;
        }
        if(update.type == DataType.UIUPDATE)
            SwingUtilities.invokeLater(new WindowCloser(this));
    }

    /**
     * Linear search of the cached categories. Returns null when the id is not cached.
     */
    final Category2 findCategory(int categoryId)
    {
        Iterator iterator = categories.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Category2 cat = (Category2)iterator.next();
            if(cat.getId() == categoryId)
                return cat;
        } while(true);
        return null;
    }

    static Logger log = Logger.getLogger(PurchaseDialog.class);
    BudgetDatabase db;
    Purchase purchase;
    Vector purchaseItems;
    Vector removedItems;
    Vector categories;
    JDialog dialog;
    JButton deleteButton;
    JButton saveButton;
    JButton modifyButton;
    JButton cancelButton;
    JButton addButton;
    StripedTable itemTable;
    AutoCompleteTextField storeField;
    JFormattedTextField totalField;
    PurchaseDialog2 editResult;
    TransactionSearchDialog categoryResult;
    List storeNames;
    boolean editable;
    JDateChooser dateChooser;
    PaymentPanel itemsPanel;
    Object payload;
    boolean modified;


    /**
     * Appends a row for the given transaction to the item table.
     * @param trans The amount and linked category.
     * @param categoryName The name of the category that will appear in the table row.
     */
    final void addRow(Transaction2 trans, String categoryName)
    {
        Object newobj[][] = ((ObjectTableModel)itemTable.getModel()).getRows();
        // The row array is rebuilt one row longer, and existing rows are copied in model order.
        Object updated[][] = new Object[itemTable.getRowCount() + 1][6];
        for(int i = 0; i < itemTable.getRowCount(); i++)
        {
            updated[i][0] = newobj[i][0];
            updated[i][1] = newobj[i][1];
            updated[i][2] = newobj[i][2];
            updated[i][3] = newobj[i][3];
            updated[i][4] = newobj[i][4];
            updated[i][5] = newobj[i][5];
        }

        updated[itemTable.getRowCount()][0] = trans.isBusinessExpense();
        updated[itemTable.getRowCount()][1] = categoryName;
        updated[itemTable.getRowCount()][2] = trans.getAmount();
        updated[itemTable.getRowCount()][3] = trans.getDetails();
        // -1 marks an unsaved transaction; modifySelectedItem then matches the row by category,
        // amount and details instead.
        updated[itemTable.getRowCount()][4] = -1;
        updated[itemTable.getRowCount()][5] = trans.getCategoryId();
        ((ObjectTableModel)itemTable.getModel()).setRows(updated);
    }

    /**
     * Builds the modal dialog from the loaded purchase. setVisible blocks for a modal dialog, so
     * it has to come last.
     */
    static void createAndShowDialog(PurchaseDialog owner)
    {
        owner.dialog = new JDialog(BudgetApplication.getMainFrame(), true);
        owner.dialog.setLayout(new MigLayout("", "[]", "[][]25[][]60[]"));
        owner.dialog.setTitle("Review Purchase");
        JXPanel fieldPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[][][][]"));
        JLabel storeLabel = new JLabel("Store:");
        owner.storeField = new AutoCompleteTextField(owner.storeNames);
        owner.storeField.disableAutoSelect();
        owner.storeField.setCaseSensitive();
        owner.storeField.setText(owner.purchase.getStore());
        owner.storeField.setEditable(owner.editable);
        fieldPanel.add(storeLabel, "right");
        fieldPanel.add(owner.storeField, "width 225lp, height 25lp, grow, wrap");
        JLabel dateLabel = new JLabel("Date:");
        owner.dateChooser = new JDateChooser("MM/dd/yyyy", "##/##/####", '_');
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so SimpleDate month 3 becomes Calendar month 2.
        cal.set(owner.purchase.getDate().getYear(), owner.purchase.getDate().getMonth() - 1, owner.purchase.getDate().getDay());
        owner.dateChooser.setDate(cal.getTime());
        owner.dateChooser.setEnabled(owner.editable);
        fieldPanel.add(dateLabel, "right");
        fieldPanel.add(owner.dateChooser, "width 225lp, height 25lp, grow, wrap");
        JLabel totalLabel = new JLabel("Total:");
        // Amounts are shown with currencyFormat and edited with amountFormat.
        owner.totalField = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(BudgetApplication.currencyFormat),
                new NumberFormatter(BudgetApplication.currencyFormat), new NumberFormatter(BudgetApplication.amountFormat)));
        owner.totalField.setValue(owner.purchase.getAmount());
        // The total is read-only; adding and modifying items set it in code.
        owner.totalField.setEditable(false);
        // 3 is PERSIST: text left in the field on focus loss is neither committed nor reverted.
        owner.totalField.setFocusLostBehavior(3);
        fieldPanel.add(totalLabel, "right");
        fieldPanel.add(owner.totalField, "width 225lp, height 25lp, grow, wrap");
        owner.dialog.add(fieldPanel, "grow, span, wrap");
        owner.dialog.add(owner.itemsPanel, "grow, span, wrap");
        owner.itemsPanel.readFromTransaction(owner.purchase);
        JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][][]", "[]"));
        owner.addButton = new JButton("Add");
        owner.addButton.addActionListener(new RecalcListener(owner));
        buttonPanel.add(owner.addButton);
        owner.deleteButton = new JButton("Delete");
        owner.deleteButton.addActionListener(new DeleteItemListener(owner));
        owner.deleteButton.setEnabled(false);
        buttonPanel.add(owner.deleteButton);
        owner.modifyButton = new JButton("Modify");
        owner.modifyButton.setEnabled(false);
        owner.modifyButton.addActionListener(new EditItemListener(owner));
        buttonPanel.add(owner.modifyButton);
        owner.dialog.add(buttonPanel, "align left, span, wrap");
        // Only four headers are given, but each row holds six values. The last two, transaction id
        // and category id, are used to find the item again.
        String[] columns = {"Business", "Category", "Amount", "Details"};
        ObjectTableModel model = new ObjectTableModel(columns);
        owner.itemTable = new StripedTable(model);
        owner.itemTable.setColumnControlVisible(true);
        owner.itemTable.setShowGrid(false);
        ListSelectionModel selectionModel = owner.itemTable.getSelectionModel();
        selectionModel.addListSelectionListener(new ItemSelectionListener(owner));
        // 0 is SINGLE_SELECTION, so Modify acts on exactly one row.
        selectionModel.setSelectionMode(0);
        owner.itemTable.setSelectionModel(selectionModel);
        owner.itemTable.setFillsViewportHeight(true);
        owner.itemTable.addMouseListener(new ItemTableMouseListener(owner));
        owner.itemTable.getColumnExt(2).setComparator(new AmountComparator());
        owner.itemTable.getColumnExt(2).setCellRenderer(new CurrencyCellRenderer());
        owner.itemTable.getColumnModel().getColumn(0).setPreferredWidth(3);
        double itemTotal = 0.0;
        // Columns: business flag, category name, amount, details, transaction id, category id
        Object[][] rows = new Object[owner.purchaseItems.size()][6];
        for(int i = 0; i < owner.purchaseItems.size(); i++)
        {
            Transaction2 trans = (Transaction2)owner.purchaseItems.elementAt(i);
            String categoryName = null;
            try
            {
                // If the lookup fails, the row shows a null category name.
                categoryName = owner.db.getCategoryName2(trans.getCategoryId());
            }
            catch(SQLException sqle)
            {
                log.error("Exception caught while getting category name for id: " + trans.getCategoryId(), sqle);
            }
            rows[i][0] = trans.isBusinessExpense();
            rows[i][1] = categoryName;
            rows[i][2] = trans.getAmount();
            rows[i][3] = trans.getDetails();
            rows[i][4] = trans.getTransactionId();
            rows[i][5] = trans.getCategoryId();
            itemTotal += trans.getAmount();
        }
        // Doubles drift when summed (0.1 + 0.2 gives 0.30000000000000004), so the sum is rounded
        // before the comparison below.
        double roundedTotal = ReportColumnsDialog.roundToTwoDecimals(itemTotal);
        model.setRows(rows);
        JScrollPane scrollPane = new JScrollPane(owner.itemTable);
        owner.dialog.add(scrollPane, "width 600lp, height 175lp, span, wrap");
        JXPanel actionPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
        owner.cancelButton = new JButton("Cancel");
        owner.cancelButton.addActionListener(new CancelPurchaseListener(owner));
        owner.saveButton = new JButton("Save");
        owner.saveButton.addActionListener(new SavePurchaseListener(owner));
        // Button order follows the platform: Save comes first on Windows and Cancel first
        // elsewhere.
        if(!PlatformUtil.isWindows())
        {
            actionPanel.add(owner.cancelButton, "tag cancel");
            actionPanel.add(owner.saveButton, "tag ok");
        } else
        {
            actionPanel.add(owner.saveButton, "tag ok");
            actionPanel.add(owner.cancelButton, "tag cancel");
        }
        owner.dialog.add(actionPanel, "align right, span");
        // 2 is DISPOSE_ON_CLOSE.
        owner.dialog.setDefaultCloseOperation(2);
        owner.dialog.setResizable(false);
        owner.dialog.pack();
        owner.dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
        // Part of the purchase total is not yet assigned to any item
        if(owner.purchase.getAmount() > roundedTotal)
        {
            // For example, a 50.00 purchase whose items total 42.50 leaves 7.50 unassigned.
            double difference = owner.purchase.getAmount() - roundedTotal;
            // This is queued so it runs while the modal dialog, shown below, is pumping events.
            SwingUtilities.invokeLater(new IncompleteSplitHandler(owner, difference));
        }
        owner.dialog.setVisible(true);
    }

    /**
     * The cancelled flag being false means the user accepted the entry. The row, total, item list and
     * category balance are then updated together, in memory only.
     */
    static void addItem(PurchaseDialog owner)
    {
        TransactionDialog entryDialog;
        if(!(entryDialog = new TransactionDialog(EditMode.ADD, new Transaction2())).cancelled)
        {
            Transaction2 trans = entryDialog.getTransaction();
            owner.addRow(trans, entryDialog.getSelectedCategoryName());
            // For example, a total of 20.00 plus a 5.25 item gives 25.25.
            double total = ReportColumnsDialog.roundToTwoDecimals(Double.parseDouble(owner.totalField.getValue().toString()) + trans.getAmount());
            owner.totalField.setValue(total);
            // The item is linked to this purchase so the insert on save carries the purchase id.
            trans.setPurchaseId(owner.purchase.getPurchaseId());
            owner.purchaseItems.addElement(trans);
            Category2 category;
            // The category balance drops by the item amount. A cached category is changed in
            // place; otherwise it is loaded and cached so the save writes it.
            if((category = owner.findCategory(trans.getCategoryId())) != null)
            {
                category.setBalance(category.getBalance() - trans.getAmount());
                return;
            }
            try
            {
                Category2 loaded = owner.db.getCategory(trans.getCategoryId());
                loaded.setBalance(loaded.getBalance() - trans.getAmount());
                owner.categories.addElement(loaded);
            }
            catch(SQLException sqle)
            {
                // On failure the item is kept, but no balance change is recorded for it.
                log.error("getCategory() failed for catID: " + trans.getCategoryId());
            }
        }
    }

    /**
     * Edits the selected item, then moves the amount difference into the total and the affected
     * category balances.
     */
    static void modifySelectedItem(PurchaseDialog owner)
    {
        int selectedRow = owner.itemTable.getSelectedRow();
        // The view index is converted because the table can be sorted.
        int modelRow = owner.itemTable.convertRowIndexToModel(selectedRow);
        Object[][] rows = ((ObjectTableModel)owner.itemTable.getModel()).getRows();
        int transactionId = Integer.parseInt(rows[modelRow][4].toString());
        Transaction2 trans = null;
        if(transactionId != -1)
        {
            for(Transaction2 item : (Vector<Transaction2>)owner.purchaseItems)
            {
                if(transactionId == item.getTransactionId())
                {
                    trans = item;
                    break;
                }
            }
        } else
        {
            // Unsaved items have no id yet, so match them on their values
            int categoryId = Integer.parseInt(rows[modelRow][5].toString());
            String details = rows[modelRow][3].toString();
            double amount = Double.parseDouble(rows[modelRow][2].toString());
            for(Transaction2 item : (Vector<Transaction2>)owner.purchaseItems)
            {
                // The first item matching all three values is used.
                if(categoryId == item.getCategoryId() && amount == item.getAmount() && details.equals(item.getDetails()))
                {
                    trans = item;
                    break;
                }
            }
        }
        if(trans != null)
        {
            // These are captured before the dialog opens, because the comparisons below read trans
            // after the edit.
            double oldAmount = trans.getAmount();
            int oldCategoryId = trans.getCategoryId();
            TransactionDialog entryDialog;
            if(!(entryDialog = new TransactionDialog(EditMode.MOD, trans)).cancelled)
            {
                Transaction2 edited = entryDialog.getTransaction();
                Category2 selectedCategory = entryDialog.getCategory();
                double total = Double.parseDouble(owner.totalField.getValue().toString());
                Category2 cachedCategory = owner.findCategory(edited.getCategoryId());
                // When the category is unchanged, only the difference moves. For example, lowering
                // 30.00 to 25.00 takes 5.00 off the total and adds 5.00 back to the balance.
                if(oldCategoryId == edited.getCategoryId())
                {
                    if(oldAmount > trans.getAmount())
                    {
                        total -= oldAmount - trans.getAmount();
                        if(cachedCategory != null)
                        {
                            cachedCategory.setBalance(cachedCategory.getBalance() + (oldAmount - trans.getAmount()));
                        } else
                        {
                            // An uncached category comes from the entry dialog and is cached here
                            // so the save writes it.
                            selectedCategory.setBalance(selectedCategory.getBalance() + (oldAmount - trans.getAmount()));
                            owner.categories.addElement(selectedCategory);
                        }
                    } else
                    {
                        total += trans.getAmount() - oldAmount;
                        if(cachedCategory != null)
                        {
                            cachedCategory.setBalance(cachedCategory.getBalance() - (trans.getAmount() - oldAmount));
                        } else
                        {
                            selectedCategory.setBalance(selectedCategory.getBalance() - (trans.getAmount() - oldAmount));
                            owner.categories.addElement(selectedCategory);
                        }
                    }
                } else
                {
                    // When the category changes, the old category gets the whole old amount back
                    // and the new category is charged the whole new amount.
                    try
                    {
                        Category2 oldCategory;
                        if((oldCategory = owner.findCategory(oldCategoryId)) == null)
                        {
                            Category2 loaded = owner.db.getCategory(oldCategoryId);
                            loaded.setBalance(loaded.getBalance() + oldAmount);
                            owner.categories.addElement(loaded);
                        } else
                        {
                            oldCategory.setBalance(oldCategory.getBalance() + oldAmount);
                        }
                        if(cachedCategory != null)
                        {
                            cachedCategory.setBalance(cachedCategory.getBalance() - edited.getAmount());
                        } else
                        {
                            Category2 newCategory = owner.db.getCategory(edited.getCategoryId());
                            newCategory.setBalance(selectedCategory.getBalance() - edited.getAmount());
                            owner.categories.addElement(newCategory);
                        }
                        // For example, moving a 30.00 item that now costs 35.00 adds 5.00 to the
                        // total.
                        if(oldAmount > edited.getAmount())
                            total -= oldAmount - edited.getAmount();
                        else
                            total += edited.getAmount() - oldAmount;
                    }
                    catch(SQLException sqle)
                    {
                        log.error(sqle);
                    }
                }
                owner.totalField.setValue(ReportColumnsDialog.roundToTwoDecimals(total));
                ObjectTableModel model = (ObjectTableModel)owner.itemTable.getModel();
                model.setValueAt(trans.isBusinessExpense(), modelRow, 0);
                model.setValueAt(selectedCategory.getDescription(), modelRow, 1);
                model.setValueAt(trans.getAmount(), modelRow, 2);
                model.setValueAt(trans.getDetails(), modelRow, 3);
                // The id columns have no header, so they are set in the row data without a table
                // event.
                rows[modelRow][4] = trans.getTransactionId();
                rows[modelRow][5] = trans.getCategoryId();
            }
        }
        // Runs even after a cancel, so Modify and Delete start disabled again.
        owner.itemTable.clearSelection();
        owner.modifyButton.setEnabled(false);
        owner.deleteButton.setEnabled(false);
    }

    /**
     * A total of zero skips every check and returns true, and saving then deletes the purchase.
     * Otherwise the store must be 1 to 45 characters, a date is required and the items panel must
     * be valid. Only the first failure is shown.
     */
    static boolean validateInput(PurchaseDialog owner)
    {
        SimpleDate date = null;
        if(owner.dateChooser.getDate() != null)
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(owner.dateChooser.getDate());
            date = new SimpleDate(cal);
        }
        boolean valid = false;
        if(Double.parseDouble(owner.totalField.getValue().toString()) > 0.0)
        {
            if(owner.storeField.getText().length() == 0)
            {
                JOptionPane.showMessageDialog(owner.dialog, "Store is a required field.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
            } else
            if(owner.storeField.getText().length() > 45)
            {
                JOptionPane.showMessageDialog(owner.dialog, "Store cannot be greater than 45 characters in length.",
                        "Invalid Input", JOptionPane.ERROR_MESSAGE);
            } else
            if(date == null)
            {
                JOptionPane.showMessageDialog(owner.dialog, "Purchase date is a required field.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
            } else
            {
                valid = owner.itemsPanel.validateInput();
            }
        } else
        {
            valid = true;
        }
        return valid;
    }

    static void saveChanges(PurchaseDialog owner)
    {
        new PurchaseChangesSaveTask(owner).start();
    }

    /**
     * Returns true for an empty item list.
     */
    static boolean isAllBusinessExpense(PurchaseDialog owner)
    {
        for(Transaction2 trans : (Vector<Transaction2>)owner.purchaseItems)
        {
            if(!trans.isBusinessExpense())
                return false;
        }
        return true;
    }

    /**
     * Rebuilds the rows without the given model row and needs at least one row. For example,
     * removing row 1 of 3 moves rows 0 and 2 to positions 0 and 1.
     */
    static void removeRow(PurchaseDialog owner, int row)
    {
        Object[][] rows = ((ObjectTableModel)owner.itemTable.getModel()).getRows();
        Object[][] updated = new Object[owner.itemTable.getRowCount() - 1][6];
        int removed = 0;
        for(int i = 0; i < owner.itemTable.getRowCount(); i++)
        {
            if(i != row)
            {
                int target;
                if(removed != 0)
                    target = i - 1;
                else
                    target = i;
                updated[target][0] = rows[i][0];
                updated[target][1] = rows[i][1];
                updated[target][2] = rows[i][2];
                updated[target][3] = rows[i][3];
                updated[target][4] = rows[i][4];
                updated[target][5] = rows[i][5];
            } else
            {
                removed = 1;
            }
        }
        ((ObjectTableModel)owner.itemTable.getModel()).setRows(updated);
    }
}

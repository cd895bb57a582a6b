/*
 * Drives the modal income dialog. The constructor registers with the database access object and
 * starts a load task, and onEvent receives the loaded entries and schedules UI work on the Swing
 * event thread. buildDialog creates the table, buttons and total label from items, and each
 * listener it attaches is given the controller. addRow, modifyRow and deleteRow rewrite the table
 * model's whole row array, where column three holds an entry's category id, or -1 for a row not
 * yet saved. findItem maps a table row back to its LedgerEntry in items through that id column.
 */
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class MainDialogController
implements AppEventListener
{
    static Logger logger = Logger.getLogger(MainDialogController.class);

    
    /**
     * The constructor registers this controller as a listener on this object, so update events
     * raised through it arrive in onEvent.
     */
    BudgetDatabase dataAccess = new BudgetDatabase();
    JDialog dialog;
    StripedTable table;

    JButton addButton;
    JButton modifyButton;
    JButton deleteButton;
    JButton cancelButton;
    JButton saveButton;

    /**
     * Total shown in totalLabel; modifyRow shifts it by the difference between an entry's old and
     * new amount.
     */
    double totalIncome;
    /**
     * Entries received from the load event; buildDialog fills the table from it, and findItem and
     * addOrReplaceItem search it by category id.
     */
    Vector items;
    Vector pendingItems = new Vector();
    JLabel totalLabel;
    double selectedAmount = 0.0;
    boolean refreshing = false;


    /**
     * The listener is registered before the load task starts, so an event the task raises through
     * dataAccess finds this controller already registered.
     */
    public MainDialogController()
    {
        dataAccess.addListener(this);
        AccountsLoadTask task = new AccountsLoadTask(this);

        task.start();
    }


    /**
     * May run on whichever thread raised the event, so the UI work is handed to
     * SwingUtilities.invokeLater to run on the event dispatch thread. A VECTOR event replaces
     * items before StartupTask is queued, so the task sees the new list.
     */
    public final void onEvent(UpdateEvent event)
    {
        if (event.type == DataType.VECTOR)
        {
            items = event.listData;
            SwingUtilities.invokeLater(new StartupTask(this));
        }

        else if (event.type == DataType.UIUPDATE)
            SwingUtilities.invokeLater(new BalanceCheckTask(this));
    }

    
    /**
     * Finds the entry in items for a table row and returns null when none matches. With a real id,
     * the first entry whose category id is equal is returned. With -1, meaning a row added but not
     * saved, the entry must also match the row's description, its amount parsed from text and its
     * variable flag parsed from its string form.
     */
    final LedgerEntry findItem(int item_id,
                               Object[] rowValues)
    {
        Iterator iterator = items.iterator();
        LedgerEntry item;
        int category_id = -1;

        
        while (iterator.hasNext())
        {
            item = (LedgerEntry)iterator.next();

            if (item_id != -1)
            {
                if (item.getCategoryId() == item_id)
                    return (item);
            }

            // Caller is trying to find newly added item
            else
            {
                category_id = item.getCategoryId();
                
                // Example: row {"Bonus", 250.0, "true", -1} matches an entry with category id -1,
                // description Bonus, amount 250.0 and isVariable true.
                if ((category_id == item_id) &&
                        (rowValues[0].toString().equals(item.getDescription())) &&
                        (Double.parseDouble(rowValues[1].toString()) ==
                                (item.getAmount())) &&
                        (new Boolean(rowValues[2].toString())).booleanValue() ==
                        item.isVariable())
                    return (item);
            }
        } // End of while

        return (null);
    }


    /**
     * Replaces the entry that has the same category id, or appends when there is none. A replaced
     * entry is removed and the new one is added at the end, so the order of items changes.
     */
    private void addOrReplaceItem(LedgerEntry item)
    {
        LedgerEntry original;
        int index = -1;

        
        for (int i = 0; i < items.size(); i++)
        {
            original = (LedgerEntry)items.elementAt(i);
            
            if (item.getCategoryId() == original.getCategoryId())
            {
                index = i;
                break;
            }
        }

        if (index != -1)
        {
            items.removeElementAt(index);
        }

        items.addElement(item);
    }


    final void updateTotalLabel()
    {
        totalLabel.setText(BudgetApplication.currencyFormat.format(totalIncome));
    }
    

    /**
     * Called after each table rewrite, so no stale row stays selected while Modify and Delete are
     * enabled.
     */
    final void resetButtons()
    {
        table.clearSelection();
        modifyButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }


    /**
     * Builds and shows the modal dialog, so setVisible at the end blocks until the dialog is
     * closed. controller.items must already hold the loaded entries, because each one becomes a
     * table row.
     */
    static void buildDialog(MainDialogController controller)
    {
        controller.dialog = new JDialog(BudgetApplication.getMainFrame(), true);
        controller.dialog.setTitle("Add/Change Income");
        controller.dialog.setLayout(new MigLayout("", "[]", "[grow]40[]"));

        JXPanel mainPanel = new JXPanel(new MigLayout("ins 0", "[]", "25[]15[]15[]"));
        JXPanel editPanel = new JXPanel(new MigLayout("ins 0", "[][][]", "[]"));

        controller.addButton = new JButton("Add");
        controller.addButton.addActionListener(new AddIncomeListener(controller));

        controller.modifyButton = new JButton("Modify");
        controller.modifyButton.addActionListener(new ModifyIncomeListener(controller));
        // Modify and Delete start disabled; resetButtons returns them to this state.
        controller.modifyButton.setEnabled(false);

        controller.deleteButton = new JButton("Delete");
        controller.deleteButton.addActionListener(new DeleteIncomeListener(controller));
        controller.deleteButton.setEnabled(false);

        editPanel.add(controller.addButton);
        editPanel.add(controller.modifyButton);
        editPanel.add(controller.deleteButton);
        mainPanel.add(editPanel, "align left, span, grow, wrap");

        // Only three headings are given, although each row carries a fourth value: the category id
        // that findItem uses.
        String[] columnHeadings = {"Description", "Amount", "Variable"};
        ObjectTableModel tableModel = new ObjectTableModel(columnHeadings);

        controller.table = new StripedTable(tableModel);
        // Amounts are stored as numbers and drawn by the currency renderer; the custom comparator
        // governs sorting of this column.
        controller.table.getColumnExt(1).setComparator(new AmountComparator());
        controller.table.getColumnExt(1).setCellRenderer(new CurrencyCellRenderer());

        // Last column holds the entry id
        Object[][] tableValues = new Object[controller.items.size()][4];

        for (int i = 0; i < controller.items.size(); i++)
        {
            LedgerEntry item = (LedgerEntry)controller.items.elementAt(i);

            tableValues[i][0] = item.getDescription();
            tableValues[i][1] = item.getAmount();
            tableValues[i][2] = new Boolean(item.isVariable()).toString();
            tableValues[i][3] = item.getCategoryId();
        }

        tableModel.setRows(tableValues);

        controller.table.setColumnControlVisible(true);
        controller.table.setShowGrid(false);
        controller.table.addMouseListener(new IncomeTableMouseListener(controller));

        ListSelectionModel selectionModel = controller.table.getSelectionModel();
        selectionModel.addListSelectionListener(new IncomeSelectionListener(controller));
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        controller.table.setSelectionModel(selectionModel);
        controller.table.setFillsViewportHeight(true);

        mainPanel.add(new JScrollPane(controller.table), "width 600lp, height 275lp, span, grow, wrap");

        JXPanel totalPanel = new JXPanel(new MigLayout("ins 0", "[right]5[]", "[]"));
        JLabel totalText = new JLabel("Total Income:");

        controller.totalLabel = new JLabel(BudgetApplication.currencyFormat.format(controller.totalIncome));

        totalPanel.add(totalText);
        totalPanel.add(controller.totalLabel, "grow, span");
        mainPanel.add(totalPanel, "align left, grow, span, wrap");

        controller.dialog.add(mainPanel, "span, grow, wrap");

        JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));

        controller.cancelButton = new JButton("Cancel");
        controller.cancelButton.addActionListener(new IncomeCancelListener(controller));

        controller.saveButton = new JButton("Save");
        controller.saveButton.addActionListener(new IncomeCheckListener(controller));

        // The two branches add the same buttons in opposite order, depending on the platform.
        if (!(PlatformUtil.isWindows()))
        {
            buttonPanel.add(controller.cancelButton, "tag cancel");
            buttonPanel.add(controller.saveButton, "tag ok");
        }

        else
        {
            buttonPanel.add(controller.saveButton, "tag ok");
            buttonPanel.add(controller.cancelButton, "tag cancel");
        }

        controller.dialog.add(buttonPanel, "align right, span");

        controller.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        controller.dialog.setResizable(false);
        controller.dialog.pack();
        controller.dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
        controller.dialog.setVisible(true);
    }


    /**
     * Appends one row for a new entry. The existing rows are copied into an array one longer, and
     * the last slot gets -1 as its id, so findItem later matches it by its field values.
     */
    static void addRow(MainDialogController controller,
                       LedgerEntry item)
    {
        Object[][] rows = ((ObjectTableModel)controller.table.getModel()).getRows();
        Object[][] newRows = new Object[controller.table.getRowCount() + 1][4];

        for (int i = 0; i < controller.table.getRowCount(); i++)
        {
            newRows[i][0] = rows[i][0];
            newRows[i][1] = rows[i][1];
            newRows[i][2] = rows[i][2];
            newRows[i][3] = rows[i][3];
        }

        // New entries have no id yet
        newRows[controller.table.getRowCount()][0] = item.getDescription();
        newRows[controller.table.getRowCount()][1] = item.getAmount();
        newRows[controller.table.getRowCount()][2] = new Boolean(item.isVariable()).toString();
        newRows[controller.table.getRowCount()][3] = -1;

        ((ObjectTableModel)controller.table.getModel()).setRows(newRows);
        controller.resetButtons();
    }


    /**
     * Edits the entry shown at a view row. The view index is converted to a model index first,
     * because sorting can order the view differently from the model array.
     */
    static void modifyRow(MainDialogController controller,
                          int viewRow)
    {
        Object[][] rows = ((ObjectTableModel)controller.table.getModel()).getRows();
        int modelRow = controller.table.convertRowIndexToModel(viewRow);
        LedgerEntry item;

        // Looks up the entry through the row's id column; nothing happens when findItem returns
        // null.
        if ((item = controller.findItem(Integer.parseInt(rows[modelRow][3].toString()), rows[modelRow])) != null)
        {
            double oldAmount = item.getAmount();

            // The row is rewritten from item only when the edit dialog was not cancelled.
            if (!new IncomeEntryDialog(item, EditMode.MOD).cancelled)
            {
                rows[modelRow][0] = item.getDescription();
                rows[modelRow][1] = item.getAmount();
                rows[modelRow][2] = new Boolean(item.isVariable()).toString();
                rows[modelRow][3] = item.getCategoryId();

                // Both branches add the new amount minus the old one. With a total of 500 and an
                // old amount of 100, a new amount of 80 gives 480, and a new amount of 130 gives
                // 530.
                if (oldAmount > item.getAmount())
                    controller.totalIncome -= oldAmount - item.getAmount();
                else
                    controller.totalIncome += item.getAmount() - oldAmount;

                controller.updateTotalLabel();
                ((ObjectTableModel)controller.table.getModel()).setRows(rows);
                controller.resetButtons();
                // Keeps items in step with the edited entry, matched by category id.
                controller.addOrReplaceItem(item);
            }
        }
    }


    /**
     * Removes one row by copying all the others into an array one shorter. After the skipped
     * index, the removed flag moves each later row up by one. Deleting row 1 of three copies row 0
     * to slot 0 and row 2 to slot 1.
     */
    static void deleteRow(MainDialogController controller,
                          int row)
    {
        Object[][] rows = ((ObjectTableModel)controller.table.getModel()).getRows();
        Object[][] newRows = new Object[controller.table.getRowCount() - 1][4];
        boolean removed = false;

        for (int i = 0; i < controller.table.getRowCount(); i++)
        {
            if (i != row)
            {
                int target;

                if (removed)
                    target = i - 1;
                else
                    target = i;

                newRows[target][0] = rows[i][0];
                newRows[target][1] = rows[i][1];
                newRows[target][2] = rows[i][2];
                newRows[target][3] = rows[i][3];
            }

            else
                removed = true;
        }

        ((ObjectTableModel)controller.table.getModel()).setRows(newRows);
        controller.resetButtons();
    }


    /**
     * Marks the controller as refreshing; the return value is always true.
     */
    static boolean setRefreshing(MainDialogController controller)
    {
        controller.refreshing = true;
        return true;
    }


    static void startUpdateTask(MainDialogController controller)
    {
        new IncomeUpdateTask(controller).start();
    }
}

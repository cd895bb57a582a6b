/*
 * Shows the recurring expense entries handed in by the caller in a modal table, one row each. The
 * constructor stores the vector and builds the dialog at once. Because the dialog is modal, the
 * constructor returns only after the window is closed. Each row's category name is looked up
 * through the database access object, and the close button's listener is given this dialog.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class RecurringAddedDialog
{
    private static Logger logger = Logger.getLogger(RecurringAddedDialog.class);
    
    private BudgetDatabase dataAccess = new BudgetDatabase();

    JDialog dialog;
    private StripedTable table;
    private JButton closeButton;

    private Vector items = new Vector();


    /**
     * items must hold RecurringExpense objects; the casts in buildDialog fail on anything else.
     */
    public RecurringAddedDialog(Vector items)
    {
        this.items = items;
        buildDialog();
    }


    private void buildDialog()
    {
        dialog = new JDialog(BudgetApplication.getMainFrame(), true);
        dialog.setTitle("Recurring Expenses Added");
        dialog.setLayout(new MigLayout("", "[]", "[grow]40[]"));

        JXPanel mainPanel = new JXPanel(new MigLayout("ins 0",
                                              "[]",
                                              "25[]"));

        String[] columnHeadings =
                {
                        "Purchase Date", "Store", "Amount", "Frequency",
                        "Category"
                };

        ObjectTableModel tableModel = new ObjectTableModel(columnHeadings);

        table = new StripedTable(tableModel);
        table.getColumnExt(2).setComparator(new AmountComparator());

        // Rows carry six values for five headings; the sixth is the entry's sequence, which has no
        // heading.
        Object[][] tableValues = new Object[items.size()][6];
        SimpleDate entryDate;

        for (int i = 0; i < items.size(); i++)
        {
            // getDate2 is shown when it is present; getDate is used only when getDate2 is null.
            if (((RecurringExpense)items.elementAt(i)).getDate2() != null)
                entryDate = new SimpleDate(((RecurringExpense)items.elementAt(i)).getDate2());
            else
                entryDate = new SimpleDate(((RecurringExpense)items.elementAt(i)).getDate());
            
            tableValues[i][0] = entryDate.toString();
            tableValues[i][1] = ((RecurringExpense)items.elementAt(i)).getStore();
            tableValues[i][2] = BudgetApplication.currencyFormat.format(((RecurringExpense)items.elementAt(i)).getAmount());
            tableValues[i][3] = ((RecurringExpense)items.elementAt(i)).getTarget().toString();

            try
            {
                // A failed lookup is logged and the row shows a placeholder name, so one bad
                // category does not stop the dialog from opening.
                tableValues[i][4] = dataAccess.getCategoryName2(((RecurringExpense)items.elementAt(i)).getCategoryId());
            }

            catch (SQLException exception)
            {
                logger.error(exception, exception);
                tableValues[i][4] = "CATEGORY NOT FOUND";
            }

            tableValues[i][5] = ((RecurringExpense)items.elementAt(i)).getSequence();
        }

        tableModel.setRows(tableValues);

        table.setColumnControlVisible(true);
        table.setShowGrid(false);

        ListSelectionModel selectionModel = table.getSelectionModel();
        // Single selection is set, but no selection listener is added here.
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setSelectionModel(selectionModel);
        table.setFillsViewportHeight(true);

        // Layout list panel manager
        mainPanel.add(new JScrollPane(table),
                      "width 800lp, height 275lp, span, grow, wrap");
        dialog.add(mainPanel, "span, grow, wrap");

        // Create dialog buttons
        JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0",
                "[][]",
                "[]"));

        closeButton = new JButton("Close");
        closeButton.addActionListener(new RecurringAddedCloseListener(this));
        buttonPanel.add(closeButton, "tag cancel");

        dialog.add(buttonPanel, "align right, span");

        // Set up the dialog; center it over the main frame
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setResizable(false);
        dialog.pack();
        dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
        // setVisible blocks here until the modal dialog is closed.
        dialog.setVisible(true);
    }
}

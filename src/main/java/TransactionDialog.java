/*
 * Modal dialog for adding or modifying a transaction's category, amount, business-expense flag and
 * details. The constructor registers with the database access object, loads the current category
 * in MOD mode and asks for the category names to be published. The dialog is built only when
 * onEvent receives that list as a VECTOR event. The OK and Cancel buttons hand this dialog to
 * their listeners, and validateInput checks the fields. getTransaction, getCategory and
 * getSelectedCategoryName expose the results.
 */
import java.awt.Dimension;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class TransactionDialog
implements AppEventListener
{
	static Logger logger = Logger.getLogger(TransactionDialog.class);

	Transaction2 transaction;
	private JButton okButton;
	private JButton cancelButton;
	JComboBox categoryCombo;
	JFormattedTextField amountField;
	BudgetDatabase dataAccess = new BudgetDatabase();
	private EditMode mode;
	private Vector categories = new Vector();
	JDialog dialog;
	public boolean cancelled = false;
	JTextArea detailsArea;
	/**
	 * Starts as an empty Category2 and is replaced by the stored category in MOD mode; buildDialog
	 * uses its description to preselect the combo.
	 */
	Category2 category;
    int selectedIndex;
    JCheckBox businessExpenseBox;
    

    /**<pre>
     *  Creates a new instance of Transaction Details dialog
     * </pre>
     *
     * @param mode               If ADD, create dialog whose purpose is to add a ledger entry,<br>
     *                           if MOD, create dialog whose purpose is to modify a ledger entry
     * @param inTransaction      Transaction to add or modify
     */
    public TransactionDialog(EditMode mode, Transaction2 inTransaction)
    {
        category = new Category2();
        dataAccess.addListener(this);

        this.mode = mode;
        this.transaction = inTransaction;

        // If getCategory throws, publishCategoryNames is skipped, so the category list that
        // triggers buildDialog is never requested.
        try
        {
            if (this.mode == EditMode.MOD)
                category = dataAccess.getCategory(this.transaction.getCategoryId());

            dataAccess.publishCategoryNames();
        }

        catch (SQLException exc)
        {
            logger.error("Unexpected sql exception occurred", exc);
        }
    }


    /**
     * Only VECTOR events are handled. The placeholder inserted at index 0 is what validateInput
     * rejects, so real categories start at index 1. Because buildDialog shows a modal dialog, this
     * call returns only after the dialog closes.
     */
    public final void onEvent(UpdateEvent event)
    {
        if (event.type == DataType.VECTOR)
        {
            categories = event.listData;
            categories.insertElementAt("<Select Category>", 0);
            
            buildDialog();
        }
    }


    private void buildDialog()
    {
        dialog = new JDialog(BudgetApplication.getMainFrame(), true);

        if (mode == EditMode.ADD)
            dialog.setTitle("Add Transaction");
        else
            dialog.setTitle("Modify Transaction");

        dialog.setLayout(new MigLayout("", "[]", "[grow]40[]"));
        JXPanel newPanel = new JXPanel(new MigLayout("ins 0",
                "[][]",
                "[][][][]"));

        JLabel category = new JLabel("Category:");

        categoryCombo = new JComboBox();
        // The combo model is built from categories, so its first item, the placeholder, is
        // selected at first.
        categoryCombo = new JComboBox(categories);

        newPanel.add(category, "align right");
        newPanel.add(categoryCombo, "wrap");

        JLabel amount = new JLabel("Amount:");

        // DefaultFormatterFactory takes default, display and edit formatters, so the value is
        // shown as currency but edited with amountFormat.
        amountField = new JFormattedTextField(
                              new DefaultFormatterFactory(
                              new NumberFormatter(BudgetApplication.currencyFormat),
                              new NumberFormatter(BudgetApplication.currencyFormat),
                              new NumberFormatter(BudgetApplication.amountFormat)));
        amountField.setColumns(15);
        amountField.addFocusListener(new FocusSelectAdapter());
        amountField.addMouseListener(new MouseReleaseHandler());

        categoryCombo.setSize(amountField.getSize());

        newPanel.add(amount, "align right");
        newPanel.add(amountField, "wrap");

        businessExpenseBox = new JCheckBox("Business Expense");
        // cell 1 2 puts the checkbox in the second column of the third row, under the amount
        // field.
        newPanel.add(businessExpenseBox, "cell 1 2, wrap");

        JLabel details = new JLabel("Details:");

        // Five rows by 29 columns gives the area its preferred size; on Windows the scroll pane's
        // preferred size is also set explicitly.
        detailsArea = new JTextArea(5, 29);

        TitledBorder detailsBorder = BorderFactory.createTitledBorder("Details");

        JXPanel detailsPanel =
                new JXPanel(new MigLayout("insets 0 2 2 2", "[]", "[]"));
        JScrollPane scrollPane = new JScrollPane(detailsArea);

        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // On Windows the details area and amount field are enlarged.
        if (PlatformUtil.isWindows())
        {
            scrollPane.setPreferredSize(new Dimension(350, 100));
            amountField.setColumns(25);
        }

        detailsPanel.setBorder(detailsBorder);
        detailsPanel.add(scrollPane, "span, grow");
        newPanel.add(detailsPanel, "span, grow, wrap");

        if (PlatformUtil.isWindows())
            newPanel.setPreferredSize(new Dimension(500, 225));

        dialog.add(newPanel, "span, grow, wrap");

        JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0",
                "[][]",
                "[]"));

        okButton = new JButton("OK");
        okButton.addActionListener(new CategoryOkListener(this));

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new CancelListener(this));

        // The two branches add OK and Cancel in opposite order, following the platform convention.
        if (!(PlatformUtil.isWindows()))
        {
            buttonPanel.add(cancelButton, "tag cancel");
            buttonPanel.add(okButton, "tag ok");
        }

        else
        {
            buttonPanel.add(okButton, "tag ok");
            buttonPanel.add(cancelButton, "tag cancel");
        }

        // Buttons laid out at bottom right
        dialog.add(buttonPanel, "align right, span");

        // In MOD mode the fields are filled from the transaction. The combo preselects the item
        // equal to the category's description and stays on the placeholder if no item is equal.
        if (mode == EditMode.MOD)
        {
            categoryCombo.setSelectedItem(this.category.getDescription());
            amountField.setValue(this.transaction.getAmount());
            businessExpenseBox.setSelected(this.transaction.isBusinessExpense());
            detailsArea.setText(this.transaction.getDetails());
        }

        // Set up the dialog; center it over the main frame
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setResizable(false);
        dialog.pack();
        dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
        // Blocks until the modal dialog is closed.
        dialog.setVisible(true);
    }
    

    public final Transaction2 getTransaction()
    {
        return transaction;
    }


    public final Category2 getCategory()
    {
        return category;
    }


    /**
     * Returns "<Select Category>" when the placeholder is still selected.
     */
    public final String getSelectedCategoryName()
    {
        return (categoryCombo.getSelectedItem()).toString();
    }


    /**
     * Checks the fields in order and reports only the first problem, in a message box over the
     * dialog. Returns true only when all three checks pass.
     */
    static boolean validateInput(TransactionDialog owner)
    {
        boolean valid = true;

        // Index 0 is the placeholder inserted by onEvent.
        if (owner.categoryCombo.getSelectedIndex() == 0)
        {
            JOptionPane.showMessageDialog(owner.dialog,
                    "Category is a required field.",
                    "Invalid Input",
                    JOptionPane.ERROR_MESSAGE);
            valid = false;
        }

        else if ((owner.amountField.getValue() == null) ||
                (Double.parseDouble(owner.amountField.getValue().toString()) == 0.0))
        {
            // Reached when the field holds no value, or when its value parses to exactly 0.0.
            JOptionPane.showMessageDialog(owner.dialog,
                    "Amount must be greater than " + BudgetApplication.currencyFormat.format(0L),
                    "Invalid Input",
                    JOptionPane.ERROR_MESSAGE);
            valid = false;
        }

        else if (owner.detailsArea.getText().length() > 90)
        {
            // The limit is inclusive: 90 characters pass, 91 are rejected, and the message reports
            // the current length.
            JOptionPane.showMessageDialog(owner.dialog,
                    "Transaction details cannot be longer than 90 characters long. (currently: "
                    + owner.detailsArea.getText().length() + ")",
                    "Invalid Input",
                    JOptionPane.ERROR_MESSAGE);
            valid = false;
        }

        return valid;
    }
}

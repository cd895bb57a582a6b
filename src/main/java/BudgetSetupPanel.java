/*
 * Income setup page in which a description field, a currency-formatted amount field and a variable
 * checkbox sit above a three-column table of description, monthly amount and Fixed or Variable
 * type. The table's add and delete buttons get listeners built with this panel. addEntryRow and
 * removeEntryRow replace the model's whole row array with a copy one row larger or smaller.
 * getTotal sums the amount column of that table. hasVariableEntry reads the separate entries
 * vector instead.
 */
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public final class BudgetSetupPanel extends JXPanel
{
	JTextField descriptionField = new JTextField();

	JFormattedTextField amountField;

	JCheckBox variableCheckBox = new JCheckBox("Variable Amount");

	private JComboBox frequencyBox = new JComboBox();

	private JButton addButton = new JButton("Add");

	JButton deleteButton = new JButton("Delete");

	StripedTable entryTable;

	/**
	 * hasVariableEntry casts each element to LedgerEntry, so any other element type would throw
	 * ClassCastException there.
	 */
	Vector entries = new Vector();

	public BudgetSetupPanel()
	{
		setLayout(new MigLayout("", "[]", "[][]"));

		JXPanel introPanel = new JXPanel();
		JLabel introLabel = new JLabel();
		introLabel.setText("<html><b>Add all of the household sources of monthly income below.<br><br>The total income entered below will be the amount<br>that you will be budgeting toward.<br><br>If your monthly income is variable; enter your income from the leanest month<br>of the last 6 months.&nbsp;&nbsp;All excess income per month will be deposited into an <br>overflow account that can be used for months where your expenses<br>exceed your budget.&nbsp;&nbsp;Be sure to check the variable check box<br>to mark an income as variable.</b></html>");
		introPanel.add(introLabel);
		add(introPanel, "gapbottom 10, span, wrap");

		/**
		 * Build the input panel
		 */
		final JXPanel inputPanel = new JXPanel(new MigLayout("ins 0",
				"[][][]", "[][]25[][grow]"));

		inputPanel.add(new JLabel("Description:"), "right");
		inputPanel.add(descriptionField, "width 225lp, height 25lp, wrap");

		/**
		 * Build up an amount entry field that is an instance of a
		 * JFormattedTextField
		 */
		amountField = new JFormattedTextField(new DefaultFormatterFactory(
                new NumberFormatter(
						BudgetApplication.currencyFormat),
                new NumberFormatter(
						BudgetApplication.currencyFormat),
                new NumberFormatter(
						BudgetApplication.amountFormat)));

		// The formatter factory above displays values with currencyFormat and switches to
		// amountFormat while the field is being edited.
		amountField.addFocusListener(new FocusSelectAdapter());

		amountField.addMouseListener(new MouseReleaseHandler());

		/**
		 * Amount line
		 */
		inputPanel.add(new JLabel("Amount:"), "right");
		inputPanel.add(amountField, "width 225lp, height 25lp");
		inputPanel.add(variableCheckBox,"wrap");

		/**
		 * Button line - add add/delete buttons.
		 */
		addButton.addActionListener(new AddTransactionListener(this));

		deleteButton.addActionListener(new SetupIncomeDeleteListener(this));

		// Delete starts disabled because no row is selected yet, and EnableButtonListener is
		// registered on the selection model below.
		deleteButton.setEnabled(false);

		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));

		buttonPanel.add(addButton);
		buttonPanel.add(deleteButton);
		inputPanel.add(buttonPanel, "span, wrap");

		String[] columnNames = { "Description",
				"Amount per Month", "Type" };

		ObjectTableModel model = new ObjectTableModel(columnNames);

		entryTable = new StripedTable(model);

		entryTable.setColumnControlVisible(true);

		entryTable.setShowGrid(false);

		ListSelectionModel myListSelectionModel = entryTable
				.getSelectionModel();

		myListSelectionModel.addListSelectionListener(new EnableButtonListener(this));

		/**
		 * Set the selection mode to single selection so only one row can be
		 * selected.
		 */
		myListSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		entryTable.setSelectionModel(myListSelectionModel);

		// Column 1 holds the amounts that addEntryRow stores as Double, and this comparator sets
		// how that column sorts.
		entryTable.getColumnExt(1).setComparator(new AmountComparator());

		entryTable.getColumnExt(1).setCellRenderer(new CurrencyCellRenderer());

		final JScrollPane scrollPane = new JScrollPane(entryTable);

		inputPanel.add(scrollPane, "width 550lp, height 300lp, span");

		add(inputPanel);
	}

	public final double getTotal() 	{

		// An empty table gives 0. Each amount is parsed from its toString, so rows of 1200.0 and
		// 350.5 give 1550.5. A cell whose text is not a plain number throws NumberFormatException.
		double total = 0;
		ObjectTableModel model = (ObjectTableModel) entryTable.getModel();

		for (int i = 0; i < model.getRowCount(); i++) {
			total += Double.parseDouble(model.getValueAt(i, 1).toString());

		}

		return total;
	}

	public final Vector getEntries()
	{
		return entries;
	}

	public final boolean hasVariableEntry()
	{
		for (LedgerEntry entry: (Vector<LedgerEntry>)entries)
		{
			// if one is found, we can return immediately.
			if (entry.isVariable())
				return true;
		}

		// if we've finished the loop, without finding
		// any , then we can say there are no variables.
		return false;
	}
	
	public final void refreshAmountFormatter()
	{
		// New formatters are built so that a changed BudgetApplication.currencyFormat or
		// amountFormat takes effect in the field.
		amountField.setFormatterFactory(new DefaultFormatterFactory(
                new NumberFormatter(
						BudgetApplication.currencyFormat),
                new NumberFormatter(
						BudgetApplication.currencyFormat),
                new NumberFormatter(
						BudgetApplication.amountFormat)));
        // Setting the current value again makes the field redraw it with the new formatters, so
        // the shown text follows the new format.
        amountField.setValue(amountField.getValue());
	}

	/**
	 * Append a row with the given description, amount and type to the table.
	 */
	static void addEntryRow(BudgetSetupPanel panel, String description, double amount, boolean variable)
	{
		// The copy takes its size from entryTable.getRowCount(). With 2 rows the new array has 3,
		// and the new entry goes in at index 2.
		Object[][] rows = ((ObjectTableModel) panel.entryTable.getModel()).getRows();

		// copy the existing rows into a table one row larger
		Object[][] newRows = new Object[panel.entryTable.getRowCount() + 1][3];

		for (int i = 0; i < panel.entryTable.getRowCount(); i++)
		{
			newRows[i][0] = rows[i][0];
			newRows[i][1] = rows[i][1];
			newRows[i][2] = rows[i][2];
		}

		newRows[panel.entryTable.getRowCount()][0] = description;
		// The double is autoboxed to Double, and getTotal later parses it back through toString.
		newRows[panel.entryTable.getRowCount()][1] = amount;

		String type = "Fixed";

		if (variable)
			type = "Variable";

		newRows[panel.entryTable.getRowCount()][2] = type;

		((ObjectTableModel) panel.entryTable.getModel()).setRows(newRows);
	}

	/**
	 * Remove the given row from the table.
	 */
	static void removeEntryRow(BudgetSetupPanel panel, int row)
	{
		Object[][] rows = ((ObjectTableModel) panel.entryTable.getModel()).getRows();

		// The row must be in range and the table must not be empty. With 0 rows, new Object[-1]
		// throws NegativeArraySizeException.
		Object[][] newRows = new Object[panel.entryTable.getRowCount() - 1][3];

		boolean removed = false;

		// With 3 rows and row 1 removed, i = 0 goes to target 0, i = 1 sets removed, and i = 2
		// shifts to target 1.
		for (int i = 0; i < panel.entryTable.getRowCount(); i++)
		{
			if (i != row)
			{
				// rows after the removed one move up by one
				int target;

				if (removed)
					target = i - 1;
				else
					target = i;

				newRows[target][0] = rows[i][0];
				newRows[target][1] = rows[i][1];
				newRows[target][2] = rows[i][2];
			}
			else
			{
				removed = true;
			}
		}

		((ObjectTableModel) panel.entryTable.getModel()).setRows(newRows);
	}

}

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

/**
 * Setup wizard card for the household accounts. Each table row holds the account name, the type
 * text, the balance and the default flag, in that column order; the Account objects built from the
 * rows are kept in accounts, in the same order.
 */
public final class AccountsPanel extends JXPanel
{
	JTextField accountName = new JTextField();

	JFormattedTextField balanceField;

	/** Index 0 is Savings, 1 Checking and 2 Credit Card. */
	JComboBox accountTypeBox = new JComboBox(new String[] { "Savings", "Checking", "Credit Card" });

	JCheckBox defaultCheckBox = new JCheckBox("Default Account");

	private JButton addButton = new JButton("Add");

	JButton deleteButton = new JButton("Delete");

	StripedTable accountTable;

	/** Set while one of the entered accounts is the default account. */
	boolean hasDefault = false;

	/** Names of the savings and checking accounts entered. */
	Vector pendingAccounts = new Vector();

	Vector accounts = new Vector();

	public AccountsPanel()
	{
		setLayout(new MigLayout("", "[]", "[][]"));

		JXPanel introPanel = new JXPanel();
		JLabel introLabel = new JLabel();
		introLabel.setText("<html><b>Add your household accounts below: savings, checking<br>and credit card accounts.<br><br>"
				+ "Mark the account that most of your purchases are paid from<br>as the default account.</b></html>");
		introPanel.add(introLabel);
		add(introPanel, "gapbottom 10, span, wrap");

		final JXPanel inputPanel = new JXPanel(new MigLayout("ins 0", "[][][]", "[][][][]25[][grow]"));

		inputPanel.add(new JLabel("Account Name:"), "right");
		inputPanel.add(accountName, "width 225lp, height 25lp, wrap");

		inputPanel.add(new JLabel("Account Type:"), "right");
		accountTypeBox.addActionListener(new CreditToggleListener(this));
		inputPanel.add(accountTypeBox, "width 225lp, wrap");

		balanceField = new JFormattedTextField(new DefaultFormatterFactory(
				new NumberFormatter(BudgetApplication.currencyFormat),
				new NumberFormatter(BudgetApplication.currencyFormat),
				new NumberFormatter(BudgetApplication.amountFormat)));
		balanceField.addFocusListener(new FocusSelectAdapter());
		balanceField.addMouseListener(new MouseReleaseHandler());
		inputPanel.add(new JLabel("Balance:"), "right");
		inputPanel.add(balanceField, "width 225lp, height 25lp");
		inputPanel.add(defaultCheckBox, "wrap");

		addButton.addActionListener(new AccountSubmitListener(this));
		deleteButton.addActionListener(new SetupAccountDeleteListener(this));
		// Delete starts disabled because no row is selected when the panel is built.
		deleteButton.setEnabled(false);

		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
		buttonPanel.add(addButton);
		buttonPanel.add(deleteButton);
		inputPanel.add(buttonPanel, "span, wrap");

		String[] columnNames = { "Account Name", "Type", "Balance", "Default" };
		accountTable = new StripedTable(new ObjectTableModel(columnNames));
		accountTable.setColumnControlVisible(true);
		accountTable.setShowGrid(false);
		ListSelectionModel selectionModel = accountTable.getSelectionModel();
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectionModel.addListSelectionListener(new SetupAccountSelectionEnabler(this));
		accountTable.getColumnExt(2).setComparator(new AmountComparator());
		accountTable.getColumnExt(2).setCellRenderer(new CurrencyCellRenderer());

		inputPanel.add(new JScrollPane(accountTable), "width 550lp, height 300lp, span");

		add(inputPanel);
	}

	/**
	 * Appends a row for an entered account. A default account marks the panel as having one.
	 */
	final void insertRow(String name, String type, double balance, boolean isDefault)
	{
		Object[][] rows = ((ObjectTableModel) accountTable.getModel()).getRows();
		Object[][] newRows = new Object[rows.length + 1][];

		for (int i = 0; i < rows.length; i++)
			newRows[i] = rows[i];

		newRows[rows.length] = new Object[] { name, type, balance, isDefault ? "Yes" : "No" };
		((ObjectTableModel) accountTable.getModel()).setRows(newRows);

		if (isDefault)
			hasDefault = true;
	}

	/**
	 * Clears the default flag of every account in accounts, before the account being added (not
	 * yet in accounts) becomes the default.
	 */
	final void removeDefaultAccount()
	{
		for (int i = 0; i < accounts.size(); i++)
			((Account) accounts.elementAt(i)).setDefaultAccount(false);
	}

	/**
	 * Drops the given view row, whose account the delete button has already taken out of
	 * accounts, and makes the default check box available again when no default account is left.
	 */
	final void updateButtonStatus(int row)
	{
		if (row != -1)
		{
			int index = accountTable.convertRowIndexToModel(row);
			Object[][] rows = ((ObjectTableModel) accountTable.getModel()).getRows();
			Object[][] newRows = new Object[rows.length - 1][];

			for (int i = 0, target = 0; i < rows.length; i++)
			{
				if (i != index)
					newRows[target++] = rows[i];
			}

			((ObjectTableModel) accountTable.getModel()).setRows(newRows);
		}

		hasDefault = false;
		for (int i = 0; i < accounts.size(); i++)
		{
			if (((Account) accounts.elementAt(i)).isDefaultAccount())
				hasDefault = true;
		}

		defaultCheckBox.setEnabled(!hasDefault && accountTypeBox.getSelectedIndex() <= 1);
	}

	/**
	 * Call after the application's currency or amount format changes, as the income card does:
	 * the field keeps the format objects it was built with.
	 */
	public final void refreshBalanceFormatter()
	{
		balanceField.setFormatterFactory(new DefaultFormatterFactory(
				new NumberFormatter(BudgetApplication.currencyFormat),
				new NumberFormatter(BudgetApplication.currencyFormat),
				new NumberFormatter(BudgetApplication.amountFormat)));
		balanceField.setValue(balanceField.getValue());
	}

	public final Vector<Account> getAccounts()
	{
		return accounts;
	}

	/**
	 * True when one of the entered accounts is the default account.
	 */
	public final boolean getDefaultAccount()
	{
		return hasDefault;
	}
}

/*
 * Manages recurring expenses: it loads them through the database on construction, and show builds
 * a modal dialog listing them in a sortable table. Its Add, Modify and Delete buttons are enabled
 * by row selection. Static helpers keep the table model in step with edits by rebuilding or
 * rewriting its row arrays, each ending with resetSelection so the buttons are disabled again.
 * Rows carry the expense sequence number in a seventh cell, which ties a table row back to its
 * object in the expenses vector.
 */
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class RecurringExpenseManager implements AppEventListener {

	static Logger		logger		= Logger.getLogger(RecurringExpenseManager.class);
	BudgetDatabase		database	= new BudgetDatabase();
	JDialog				dialog;
	StripedTable		table;
	private JButton		addButton;
	JButton				modifyButton;
	JButton				deleteButton;
	private JButton		closeButton;
	/**
	 * Expenses to list, read by show and searched by findExpense; the casts there require
	 * RecurringExpense elements.
	 */
	Vector				expenses	= new Vector();

	public RecurringExpenseManager() {
		// The listener is registered before the load task starts, so events the database raises
		// during that load reach onEvent.
		database.addListener(this);
		new LoadDataTask(this).start();
	}
	
	@Override
	public final void onEvent(UpdateEvent e) {
		// Only vector updates are acted on, and the table work is queued onto the Swing event
		// thread with invokeLater.
		if (e.type == DataType.VECTOR) {
			SwingUtilities.invokeLater(new TaskRunner(this));
		}
	}
	
	public final void show() {
		// The dialog is modal, so setVisible at the end blocks until it is closed.
		dialog = new JDialog(BudgetApplication.getMainFrame(), true);
		dialog.setTitle("Manage Recurring Expenses");
		dialog.setLayout(new MigLayout("", "[]", "[grow]40[]"));
		
		JXPanel innerPanel = new JXPanel(new MigLayout("ins 0", "[]", "25[]15[]"));
		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][][]", "[]"));
		addButton = new JButton("Add");
		addButton.addActionListener(new RecurringExpenseAddListener(this));
		
		modifyButton = new JButton("Modify");
		modifyButton.addActionListener(new SelectedRowActionListener(this));
		modifyButton.setEnabled(false);
		
		deleteButton = new JButton("Delete");
		deleteButton.addActionListener(new RecurringExpenseDeleteListener(this));
		deleteButton.setEnabled(false);
		
		buttonPanel.add(addButton);
		buttonPanel.add(modifyButton);
		buttonPanel.add(deleteButton);
		innerPanel.add(buttonPanel, "align left, span, grow, wrap");
		
		String[] headers = new String[]{ "Start Date", "Last Purchase", "Store", "Amount", "Frequency", "Details" };
		ObjectTableModel model = new ObjectTableModel(headers);
		table = new StripedTable(model);
		table.getColumnExt(3).setComparator(new AmountComparator());

		// Rows have seven cells for six headers; the last cell holds the expense's sequence
		// number.
		Object[][] tableData = new Object[expenses.size()][7];
		for (int i = 0; i < expenses.size(); i++) {
			tableData[i][0] = ((RecurringExpense) expenses.elementAt(i)).getDate().toString();
			String s = "";
			if (((RecurringExpense) expenses.elementAt(i)).getDate2() != null) {
				s = ((RecurringExpense) expenses.elementAt(i)).getDate2().toString();
			}
			tableData[i][1] = s;
			tableData[i][2] = ((RecurringExpense) expenses.elementAt(i)).getStore();
			tableData[i][3] = BudgetApplication.currencyFormat.format(((RecurringExpense) expenses.elementAt(i)).getAmount());
			tableData[i][4] = ((RecurringExpense) expenses.elementAt(i)).getTarget().toString();
			tableData[i][5] = ((RecurringExpense) expenses.elementAt(i)).getDetails();
			tableData[i][6] = ((RecurringExpense) expenses.elementAt(i)).getSequence();
		}

		model.setRows(tableData);
		table.setColumnControlVisible(true);
		table.setShowGrid(false);
		table.addMouseListener(new RecurringExpenseDoubleClickListener(this));

		ListSelectionModel lsModel = table.getSelectionModel();
		lsModel.addListSelectionListener(new ExpenseSelectionListener(this));
		// Single selection keeps Modify and Delete acting on exactly one expense.
		lsModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setSelectionModel(lsModel);
		table.setFillsViewportHeight(true);
		JScrollPane scroll = new JScrollPane(table);
		innerPanel.add(scroll, "width 800lp, height 275lp, span, grow, wrap");
		dialog.add(innerPanel, "span, grow, wrap");
		
		JXPanel outerPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
		closeButton = new JButton("Close");
		closeButton.addActionListener(new RecurringExpenseManagerCloseListener(this));
		outerPanel.add(closeButton, "tag cancel");
		dialog.add(outerPanel, "align right, span");
		
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setResizable(false);
		dialog.pack();
		
		dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		dialog.setVisible(true);
	}

	/**
	 * Clears the selection and disables Modify and Delete, which need a selected row.
	 */
	final void resetSelection() {
		table.clearSelection();
		modifyButton.setEnabled(false);
		deleteButton.setEnabled(false);
	}
	
	/**
	 * Linear search by sequence number; returns the first match or null.
	 */
	private RecurringExpense findExpense(int id) {
		for (RecurringExpense expense : (Vector<RecurringExpense>) expenses) {
			RecurringExpense e = expense;
			if (e.getSequence() == id) {
				return e;
			}
		}

		return null;
	}

	/**
	 * Appends a row for the given expense to the table.
	 */
	static void addExpenseRow(RecurringExpenseManager manager, RecurringExpense expense) {
		Object[][] rows = ((ObjectTableModel) manager.table.getModel()).getRows();
		// Copies the existing rows into an array one longer and fills the last slot: for example,
		// 3 rows become 4, with the new expense at index 3. Only the table model changes here.
		Object[][] newRows = new Object[manager.table.getRowCount() + 1][7];
		for (int i = 0; i < manager.table.getRowCount(); i++) {
			newRows[i][0] = rows[i][0];
			newRows[i][1] = rows[i][1];
			newRows[i][2] = rows[i][2];
			newRows[i][3] = rows[i][3];
			newRows[i][4] = rows[i][4];
			newRows[i][5] = rows[i][5];
			newRows[i][6] = rows[i][6];
		}
		newRows[manager.table.getRowCount()][0] = expense.getDate().toString();
		String s = "";
		if (expense.getDate2() != null) {
			s = expense.getDate2().toString();
		}
		newRows[manager.table.getRowCount()][1] = s;
		newRows[manager.table.getRowCount()][2] = expense.getStore();
		newRows[manager.table.getRowCount()][3] = BudgetApplication.currencyFormat.format(expense.getAmount());
		newRows[manager.table.getRowCount()][4] = expense.getTarget().toString();
		newRows[manager.table.getRowCount()][5] = expense.getDetails();
		newRows[manager.table.getRowCount()][6] = expense.getSequence();
		((ObjectTableModel) manager.table.getModel()).setRows(newRows);
		manager.resetSelection();
	}

	/**
	 * Opens the edit dialog for the expense in the given view row and updates the row unless the edit was cancelled.
	 */
	static void modifyExpenseRow(RecurringExpenseManager manager, int row) {
		Object[][] rows = ((ObjectTableModel) manager.table.getModel()).getRows();
		// The row index comes from the view, which sorting may reorder, so it is mapped to the
		// model before the sequence number is read.
		int modelRow = manager.table.convertRowIndexToModel(row);
		RecurringExpense expense;
		// The dialog is constructed inline; rows are rewritten only when an expense is found and
		// the dialog's closed flag is false.
		if ((expense = manager.findExpense(Integer.parseInt(rows[modelRow][6].toString()))) != null
				&& !new RecurringExpenseDialog(EditMode.MOD, expense, (byte) 0).closed) {
			rows[modelRow][0] = expense.getDate().toString();
			String s = "";
			if (expense.getDate2() != null) {
				s = expense.getDate2().toString();
			}
			rows[modelRow][1] = s;
			rows[modelRow][2] = expense.getStore();
			rows[modelRow][3] = BudgetApplication.currencyFormat.format(expense.getAmount());
			rows[modelRow][4] = expense.getTarget().toString();
			rows[modelRow][5] = expense.getDetails();
			rows[modelRow][6] = expense.getSequence();
			((ObjectTableModel) manager.table.getModel()).setRows(rows);
			manager.resetSelection();
		}
	}

	static RecurringExpense lookupExpense(RecurringExpenseManager manager, int id) {
		return manager.findExpense(id);
	}

	/**
	 * Removes the given row from the table.
	 */
	static void removeExpenseRow(RecurringExpenseManager manager, int row) {
		Object[][] rows = ((ObjectTableModel) manager.table.getModel()).getRows();
		// Needs at least one row, since a size of -1 throws NegativeArraySizeException. Rows after
		// the removed one shift down by one: removing row 1 from 4 rows copies row 0 to 0, 2 to 1
		// and 3 to 2.
		Object[][] newRows = new Object[manager.table.getRowCount() - 1][7];
		boolean found = false;
		for (int i = 0; i < manager.table.getRowCount(); i++) {
			if (i != row) {
				int target;
				if (found) {
					target = i - 1;
				} else {
					target = i;
				}
				newRows[target][0] = rows[i][0];
				newRows[target][1] = rows[i][1];
				newRows[target][2] = rows[i][2];
				newRows[target][3] = rows[i][3];
				newRows[target][4] = rows[i][4];
				newRows[target][5] = rows[i][5];
				newRows[target][6] = rows[i][6];
			} else {
				found = true;
			}
		}
		((ObjectTableModel) manager.table.getModel()).setRows(newRows);
		manager.resetSelection();
	}
}

/*
 * Modal dialog listing one month's paycheck categories with their total, and with add, modify,
 * delete and month-finalize actions. The constructor registers for database events and starts
 * InitialLoadTask. onEvent receives each paycheck list: the first delivery schedules TargetRunner
 * on the event thread because no dialog exists yet, and later deliveries schedule
 * BudgetRefreshTask. The helper tasks and listeners each receive this instance and call its
 * package-private methods. Table rows hold name, amount and id in columns 0 to 2 of 4-wide arrays,
 * while the model shows only the first two columns.
 */
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class PaycheckDialog2 implements AppEventListener {

	static Logger logger = Logger.getLogger(PaycheckDialog2.class);

	BudgetDatabase db = new BudgetDatabase();
	JDialog dialog;
	StripedTable table;
	JButton addButton, modifyButton, deleteButton, closeButton;

	/**
	 * Sum of the current paycheck amounts; updateTable recomputes it from zero.
	 */
	double totalPay = 0.00;

	/**
	 * Set to null by the constructor and replaced by the list from each VECTOR event.
	 */
	Vector paychecks = new Vector();

	JLabel totalLabel;

	MonthYearPanel paycheckPanel;
	ChangeListener changeListener;
	SimpleDate period;

	JButton finalizeButton;

	public PaycheckDialog2() {

		paychecks = null;

		db.addListener(this);
		new InitialLoadTask(this).start();
	}

	public final void onEvent(UpdateEvent e) {

		if (e.type == DataType.VECTOR) {

			// Stored before the UI task is queued, so the task reads the newly delivered list.
			paychecks = (Vector)e.listData;

			// A null dialog means this is the first list delivered.
			if (dialog == null) {

				SwingUtilities.invokeLater(new TargetRunner(this));

				return;
			}

			SwingUtilities.invokeLater (new BudgetRefreshTask(this));

		} else if (e.type == DataType.UIUPDATE) {

			SwingUtilities.invokeLater(new UndoFinalizeTask(this));
		}
	}

	/**
	 * Rebuilds all rows and the total from paychecks. Example: amounts 1000.0 and 250.5 give
	 * totalPay 1250.5. Modify and delete are then disabled until something enables them again.
	 */
	final void updateTable() {

		totalPay = 0.00;

		ObjectTableModel tableModel = (ObjectTableModel) table.getModel();
		Object rows[][] = new Object[paychecks.size()][4];

		for (int i = 0; i < paychecks.size(); i++) {

			rows[i][0] = ( (Category) paychecks.elementAt(i)).getName();
			rows[i][1] = ( (Category) paychecks.elementAt(i)).getAmount();
			rows[i][2] = ( (Category) paychecks.elementAt(i)).getId();

			totalPay += ( (Category) paychecks.elementAt(i)).getAmount();
		}

		updateTotal();

		tableModel.setRows(rows);

		modifyButton.setEnabled(false);
		deleteButton.setEnabled(false);
	}

	final void updateTotal() {
		String text = BudgetApplication.currencyFormat.format(totalPay);
		totalLabel.setText(text);
	}

	final void resetSelection() {

		table.clearSelection();

		modifyButton.setEnabled(false);
		deleteButton.setEnabled(false);
	}

	/**
	 * With an id other than -1, the first paycheck with that id wins. With -1, name and amount
	 * must also match the row. Example: row {"Salary", 1200.0, -1} matches the paycheck with id -1
	 * named Salary and amount 1200.0.
	 */
	final Category findPaycheck(int id, Object[] row) {

		Category paycheck = null;

		for (Iterator i = paychecks.iterator(); i.hasNext();) {

			paycheck = (Category) i.next();

			if (id != -1) {
				if (paycheck.getId() == id) {
					return paycheck;
				}
			} else {
				if (paycheck.getId() == id && row[0].toString().equals(paycheck.getName())
					&& Double.parseDouble(row[1].toString()) == paycheck.getAmount()) {
					return paycheck;
				}
			}
		}

		return null;
	}

	/**
	 * A finalized period locks add, modify and delete and offers an undo. Otherwise only add is
	 * re-enabled, leaving modify and delete as they were. On an SQL failure the buttons keep their
	 * state.
	 */
	public final void updateFinalizeState() {
		try {
			if (db.hasFinalizedPay(period)) {
				addButton.setEnabled(false);
				modifyButton.setEnabled(false);
				deleteButton.setEnabled(false);
				finalizeButton.setText("Undo Finalize Month");
			}
			else {
				addButton.setEnabled(true);
				finalizeButton.setText("Finalize Month");
			}
		}
		catch (SQLException e) {

			e.printStackTrace();
			logger.error(e,e);
		}

	}

	/**
	 * Order matters here. The modify and delete buttons and totalLabel must exist before
	 * updateTable, which disables the buttons and writes the total. finalizeButton must exist
	 * before updateFinalizeState. setVisible comes last because the dialog is modal.
	 */
	void createDialog() {

		dialog = new JDialog(BudgetApplication.getMainFrame(), true);
		dialog.setTitle("Add/Change Paychecks");
		dialog.setLayout(new MigLayout("", "[]", "[grow]40[]"));

		paycheckPanel = new MonthYearPanel();
		changeListener = new CategoryChangeListener(this);
		// The same listener handles both month and year changes.
		paycheckPanel.addMonthChangeListener(changeListener);
		paycheckPanel.addYearChangeListener(changeListener);

		JXPanel panel = new JXPanel(new MigLayout("ins 0", "[]", "10[]25[]15[]15[]"));
		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][][]", "[]"));

		panel.add(paycheckPanel, "grow, span, wrap");

		addButton = new JButton("Add");
		addButton.addActionListener(new AddPaycheckAction(this));

		modifyButton = new JButton("Modify");
		modifyButton.addActionListener(new ModifyPaycheckAction(this));
		modifyButton.setEnabled(false);

		deleteButton = new JButton("Delete");
		deleteButton.addActionListener(new DeletePaycheckListener(this));
		deleteButton.setEnabled(false);

		buttonPanel.add(addButton);
		buttonPanel.add(modifyButton);
		buttonPanel.add(deleteButton);
		panel.add(buttonPanel, "align left, span, grow, wrap");

		String[] columnNames = {"Description", "Amount"};
		ObjectTableModel tableModel = new ObjectTableModel(columnNames);
		table = new StripedTable(tableModel);
		// Column 1 holds amounts, so it sorts with AmountComparator and renders as currency.
		table.getColumnExt(1).setComparator(new AmountComparator());
		table.getColumnExt(1).setCellRenderer(new CurrencyCellRenderer());
		table.setColumnControlVisible(true);
		table.setShowGrid(false);
		table.addMouseListener(new PaycheckTableMouseListener(this));

		ListSelectionModel selectionModel = table.getSelectionModel();
		selectionModel.addListSelectionListener(new PaycheckSelectionListener(this));
		// Single selection matches modify and delete, which act on one row.
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setSelectionModel(selectionModel);
		table.setFillsViewportHeight(true);

		panel.add(new JScrollPane(table), "width 600lp, height 275lp, span, grow, wrap");

		JXPanel totalPanel = new JXPanel(new MigLayout("ins 0", "[right]5[]", "[]"));
		JLabel label = new JLabel("Total Pay:");
		totalLabel = new JLabel(BudgetApplication.currencyFormat.format(totalPay));

		updateTable();

		totalPanel.add(label);
		totalPanel.add(totalLabel, "grow, span");
		panel.add(totalPanel, "align left, grow, span, wrap");

		dialog.add(panel, "span, grow, wrap");

		JXPanel closePanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));

		closeButton = new JButton("Close");
		closeButton.addActionListener(new CloseButtonListener(this));

		finalizeButton = new JButton("Finalize Month");
		finalizeButton.addActionListener(new FinalizeMonthAction(this));

		dialog.add(finalizeButton, "align left");
		closePanel.add(closeButton, "tag cancel");
		dialog.add(closePanel, "align right, span");

		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setResizable(false);
		dialog.pack();
		dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());

		updateFinalizeState();

		dialog.setVisible(true);
	}

	void loadPaychecks(SimpleDate selectedPeriod) {

		new PaycheckLoadTask(this, selectedPeriod).start();
	}

	/**
	 * Copies the current rows into an array one row longer and puts the new paycheck last.
	 * Example: with 3 rows, the new paycheck lands at index 3 of a 4-row array.
	 */
	void addPaycheckRow(Category paycheck) {

		Object[][] rows = ((ObjectTableModel) table.getModel()).getRows();
		Object[][] newRows = new Object[table.getRowCount() + 1][4];

		for (int i = 0; i < table.getRowCount(); i++) {

			newRows[i][0] = rows[i][0];
			newRows[i][1] = rows[i][1];
			newRows[i][2] = rows[i][2];
		}

		newRows[table.getRowCount()][0] = paycheck.getName();
		newRows[table.getRowCount()][1] = paycheck.getAmount();
		newRows[table.getRowCount()][2] = paycheck.getId();

		((ObjectTableModel) table.getModel()).setRows(newRows);

		resetSelection();
	}

	void modifyPaycheck(int row) {

		Object[][] rows = ((ObjectTableModel) table.getModel()).getRows();
		// The view index may differ from the model index when the table is sorted.
		int modelRow = table.convertRowIndexToModel(row);

		Category paycheck = findPaycheck(Integer.parseInt(rows[modelRow][2].toString()), rows[modelRow]);

		// The task starts only when the PaycheckDialog was not cancelled.
		if (paycheck != null && !new PaycheckDialog(paycheck, EditMode.MOD).cancelled) {
			new ModifyPaycheckTask(this, paycheck).start();
		}
	}

	/**
	 * Copies every row except the one at row into an array one shorter. Example: removing row 1 of
	 * 3 keeps row 0 at 0 and moves row 2 to 1.
	 */
	void removePaycheckRow(int row) {

		Object[][] rows = ((ObjectTableModel) table.getModel()).getRows();
		Object[][] newRows = new Object[table.getRowCount() - 1][4];

		// rows after the removed one move up by one
		boolean removed = false;

		for (int i = 0; i < table.getRowCount(); i++) {

			if (i != row) {

				int target;
				if (removed) {
					target = i - 1;
				} else {
					target = i;
				}

				newRows[target][0] = rows[i][0];
				newRows[target][1] = rows[i][1];
				newRows[target][2] = rows[i][2];
			} else {
				removed = true;
			}
		}

		((ObjectTableModel) table.getModel()).setRows(newRows);

		resetSelection();
	}

	void finalizeMonth() {

		new FinalizeMonthTask(this).start();
	}

	/**
	 * Opens PayFinalizeDialog for the current period, passing this dialog along.
	 */
	void showPeriodDialog() {

		new PayFinalizeDialog(period, this);
	}

}

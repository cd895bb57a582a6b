/*
 * Drives income, dispersal, paychecks and finalize month through the program's dialogs. Each test
 * opens a dialog by constructing it or clicking its menu item, finds the window by title, fills
 * fields on the event thread, and presses buttons later on the event thread. It then checks the
 * INCOME, INCOME_CHANGES, TRANSACTIONS and PAYCHECK tables and account balances. The tests hand
 * state forward. b_ leaves Salary at 1000 and Bonus at 400, c_ adds Food 200 and Rent 500, d_
 * disperses those 700, and e_ makes Bonus variable and leaves one 450 paycheck. f_'s figures and
 * g_'s menu state rest on all of that.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Income, dispersal, paychecks and finalize month, driven through the dialogs as the menu opens
 * them. The tests share one scratch database and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IncomeTest {

	static {
		// A static initializer, so user.home points at the scratch folder before the budget opens
		// in setup.
		Gui.scratchHome("incometest");
	}

	static BudgetDatabase db;
	static MainMenuBar menuBar;

	@BeforeClass
	public static void openDatabase() throws Exception {
		// A fixed-income budget, so the paychecks menu item starts hidden (806).
		db = Gui.openBudget(false);
		SwingUtilities.invokeAndWait(() -> {
			AccountTree.buildTaskPane();
			// The menu bar is kept in a static field so actionsItem can search it; g_ replaces it
			// with a fresh one.
			menuBar = new MainMenuBar();
			MainMenuBar.setMenuEnabled(true);
		});
	}

	@Test
	public void a_zeroIncomeIsRefused() throws Exception {
		// Constructing the controller brings up the Add/Change Income dialog, which waitDialog
		// finds by title.
		new MainDialogController();
		JDialog incomes = Gui.waitDialog("Add/Change Income");
		Gui.click(incomes, "Add");
		JDialog entry = Gui.waitDialog("Add Income");
		Gui.onEdt(() -> {
			Gui.find(entry, JTextField.class).setText("Nothing");
			// An amount of 0 is refused with "Invalid Input"; the entry dialog stays open and the
			// table stays empty.
			Gui.find(entry, JFormattedTextField.class).setValue(0.0);
		});
		Gui.click(entry, "OK");
		Gui.closeOptionPane("Invalid Input");
		assertTrue(entry.isShowing());
		Gui.click(entry, "Cancel");
		Gui.waitUntil(() -> !entry.isShowing());
		assertEquals(0, table(incomes).getRowCount());
		Gui.click(incomes, "Cancel");
		Gui.waitUntil(() -> !incomes.isShowing());
	}

	@Test
	public void b_addChangeAndDeleteIncome() throws Exception {
		// The two incomes go straight into the database, so the dialog opened next lists two rows.
		db.insertIncome(new LedgerEntry("Salary", 1000, false, null));
		db.insertIncome(new LedgerEntry("Old Job", 300, false, null));
		new MainDialogController();
		JDialog incomes = Gui.waitDialog("Add/Change Income");
		assertEquals(2, table(incomes).getRowCount());

		Gui.click(incomes, "Add");
		fillEntry(Gui.waitDialog("Add Income"), "Bonus", 250.0, false);
		// Add, Modify and Delete change the dialog's table; the database is checked only after
		// Save.
		Gui.waitUntil(() -> table(incomes).getRowCount() == 3);

		selectRow(incomes, "Bonus");
		Gui.click(incomes, "Modify");
		fillEntry(Gui.waitDialog("Modify Income"), "Bonus", 400.0, false);

		selectRow(incomes, "Old Job");
		Gui.click(incomes, "Delete");
		Gui.waitUntil(() -> table(incomes).getRowCount() == 2);

		Gui.click(incomes, "Save");
		Gui.waitUntil(() -> !incomes.isShowing());
		// Old Job is gone and Bonus is at 400, sorted by description.
		Gui.waitUntil(() -> incomeRows().equals("Bonus=400.0;Salary=1000.0;"));
		// each income keeps its own change row for the month
		Gui.waitUntil(() -> Gui.query(db, "SELECT INCOME FROM PUBLIC.INCOME_CHANGES ORDER BY INCOME").equals("400;1000;"));
	}

	@Test
	public void c_loweredIncomeBelowBudgetOpensTheAllocations() throws Exception {
		// insertCategory also creates the Household container; the two budgets total 700.
		Gui.insertCategory(db, "Household", "Food", 200);
		Gui.insertCategory(db, "Household", "Rent", 500);
		new MainDialogController();
		JDialog incomes = Gui.waitDialog("Add/Change Income");
		selectRow(incomes, "Salary");
		Gui.click(incomes, "Modify");
		// Salary lowered to 100 makes income 100 + 400 = 500, below the 700 budgeted. Saving shows
		// "Budget Adjustment Required" and opens the allocations in place of the income dialog.
		fillEntry(Gui.waitDialog("Modify Income"), "Salary", 100.0, false);
		Gui.click(incomes, "Save");
		Gui.closeOptionPane("Budget Adjustment Required");
		JDialog allocations = Gui.waitDialog("Modify Category Allocations");
		assertFalse(incomes.isShowing());
		Gui.click(allocations, "OK");
		// OK with the allocations unchanged (700 against 500) is refused, and the allocations
		// dialog stays open.
		Gui.closeOptionPane("Budget greater than income");
		assertTrue(allocations.isShowing());
		Gui.click(allocations, "Cancel");
		Gui.waitUntil(() -> !allocations.isShowing());
		// After Cancel, Salary is set back to 1000 directly in the database, so later tests see
		// 1400 of income.
		db.updateIncome(incomeNamed("Salary", 1000));
	}

	@Test
	public void d_disperseIncomeToTwoCategories() throws Exception {
		new DispersalDialog();
		JDialog dispersal = Gui.waitDialog("Disperse Income");
		Gui.click(dispersal, "OK");
		Gui.waitUntil(() -> !dispersal.isShowing());
		assertTrue(db.isIncomeDispersed2(new SimpleDate((byte) 0)));
		// One Income Dispersal transaction per category, matching the budgets 200 and 500.
		assertEquals("200.0;500.0;", Gui.query(db, "SELECT AMOUNT FROM PUBLIC.TRANSACTIONS WHERE DETAILS='Income Dispersal' ORDER BY AMOUNT"));
	}

	@Test
	public void e_variableIncomeShowsPaychecksAndTheyCanBeEdited() throws Exception {
		assertFalse(paychecksItem().isVisible());
		// Marking Bonus variable makes the paychecks item appear and the database report variable
		// income.
		changeBonus(true);
		Gui.waitUntil(() -> paychecksItem().isVisible());
		assertTrue(db.isVariableIncome());

		Gui.onEdt(() -> paychecksItem().doClick(0));
		JDialog paychecks = Gui.waitDialog("Add/Change Paychecks");
		Gui.click(paychecks, "Add");
		fillPaycheck(Gui.waitDialog("Add Paycheck"), "Week 1", 300.0);
		Gui.waitUntil(() -> table(paychecks).getRowCount() == 1);
		Gui.click(paychecks, "Add");
		fillPaycheck(Gui.waitDialog("Add Paycheck"), "Week 2", 100.0);
		Gui.waitUntil(() -> table(paychecks).getRowCount() == 2);

		selectRow(paychecks, "Week 1");
		Gui.click(paychecks, "Modify");
		fillPaycheck(Gui.waitDialog("Modify Paycheck"), "Week 1", 450.0);
		// Column 1 of the paychecks table holds the amount; the row is located by its description
		// in column 0.
		Gui.waitUntil(() -> "450.0".equals(String.valueOf(table(paychecks).getValueAt(rowOf(paychecks, "Week 1"), 1))));

		selectRow(paychecks, "Week 2");
		Gui.click(paychecks, "Delete");
		Gui.waitUntil(() -> table(paychecks).getRowCount() == 1);
		// Only Week 1 at 450 is left after the delete.
		assertEquals("Week 1=450.0;", Gui.query(db, "SELECT DESCRIPTION, AMOUNT FROM PUBLIC.PAYCHECK"));
		Gui.click(paychecks, "Close");
		Gui.waitUntil(() -> !paychecks.isShowing());
	}

	@Test
	public void f_finalizeMonthAndUndo() throws Exception {
		// An overflow account holding 1000. The month is the first day of the current month and
		// year, the key hasFinalizedPay is checked with.
		Account overflow = new Account("Overflow Account", 1000, AccountKind.OVERFLOW);
		overflow.setOverflow(true);
		db.insertAccount(overflow);
		SimpleDate month = new SimpleDate(new SimpleDate((byte) 0).getMonth(), 1, new SimpleDate((byte) 0).getYear());

		new PaycheckDialog2();
		JDialog paychecks = Gui.waitDialog("Add/Change Paychecks");
		Gui.click(paychecks, "Finalize Month");
		JDialog finalize = Gui.waitDialog("Finalize Pay Period");
		Gui.click(finalize, "Finalize");
		// dispersed 700, paid 450: 250 leave the overflow account
		Gui.closeOptionPane("Pay Finalized");
		Gui.waitUntil(() -> !finalize.isShowing());
		assertTrue(db.hasFinalizedPay(month));
		// 1000 − 250 = 750 after finalizing.
		assertEquals(750.0, db.findOverflowAccount().getBalance(), 0.001);
		// After finalizing, the dialog's button is relabeled, so the test waits until the new
		// label exists.
		Gui.waitUntil(() -> Gui.button(paychecks, "Undo Finalize Month") != null);

		Gui.click(paychecks, "Undo Finalize Month");
		Gui.closeOptionPane("Undo Complete");
		assertFalse(db.hasFinalizedPay(month));
		// Undo clears the month's finalized flag and returns the 250 to the overflow account.
		assertEquals(1000.0, db.findOverflowAccount().getBalance(), 0.001);
		assertNotNull(Gui.button(paychecks, "Finalize Month"));
		Gui.click(paychecks, "Close");
		Gui.waitUntil(() -> !paychecks.isShowing());
	}

	@Test
	public void g_reopenedVariableBudgetShowsPaychecksAndFixedIncomeHidesOnlyThem() throws Exception {
		// branches e_ does not reach: the menu bar built for a stored variable income, and the item hidden again
		Gui.onEdt(() -> {
			// A new menu bar is built while Bonus is still variable from e_, so the paychecks item
			// is visible from the start. Making Bonus fixed hides only that item; Disperse Income
			// stays.
			menuBar = new MainMenuBar();
			MainMenuBar.setMenuEnabled(true);
		});
		assertTrue(paychecksItem().isVisible());
		changeBonus(false);
		Gui.waitUntil(() -> !paychecksItem().isVisible());
		assertNotNull(actionsItem("Disperse Income"));
	}

	// ---- helpers ----

	/** Changes the Bonus income to 400 with the variable flag given, as the income dialog does. */
	static void changeBonus(boolean variable) throws Exception {
		// The amount stays 400, so only the variable flag changes.
		new MainDialogController();
		JDialog incomes = Gui.waitDialog("Add/Change Income");
		selectRow(incomes, "Bonus");
		Gui.click(incomes, "Modify");
		fillEntry(Gui.waitDialog("Modify Income"), "Bonus", 400.0, variable);
		Gui.click(incomes, "Save");
		Gui.waitUntil(() -> !incomes.isShowing());
	}

	static void fillEntry(JDialog entry, String description, double amount, boolean variable) throws Exception {
		Gui.onEdt(() -> {
			Gui.find(entry, JTextField.class).setText(description);
			Gui.find(entry, JFormattedTextField.class).setValue(amount);
			// The first check box found in the entry dialog is the one set to the variable flag.
			Gui.find(entry, JCheckBox.class).setSelected(variable);
		});
		Gui.click(entry, "OK");
		Gui.waitUntil(() -> !entry.isShowing());
	}

	static void fillPaycheck(JDialog dialog, String description, double amount) throws Exception {
		Gui.onEdt(() -> {
			Gui.find(dialog, JTextField.class).setText(description);
			Gui.find(dialog, JFormattedTextField.class).setValue(amount);
		});
		Gui.click(dialog, "OK");
		Gui.waitUntil(() -> !dialog.isShowing());
	}

	static JMenuItem paychecksItem() {
		return actionsItem("Add/Change Paychecks");
	}

	static JMenuItem actionsItem(String text) {
		return Gui.menuItem(menuBar, "Actions", text);
	}

	static LedgerEntry incomeNamed(String description, double amount) throws Exception {
		LedgerEntry entry = new LedgerEntry(description, amount, false, null);
		// Gui.query gives "id;" for one row; stripping the ";" leaves the number. It goes in
		// through setCategoryId on the entry passed to updateIncome at 791.
		entry.setCategoryId(Integer.parseInt(Gui.query(db, "SELECT INCOMEID FROM PUBLIC.INCOME WHERE DESCRIPTION=?", description).replace(";", "")));
		return entry;
	}

	static String incomeRows() throws Exception {
		return Gui.query(db, "SELECT DESCRIPTION, AMOUNT FROM PUBLIC.INCOME ORDER BY DESCRIPTION");
	}

	static JTable table(JDialog dialog) {
		// The first JTable in the content pane, depth first.
		return Gui.find(dialog.getContentPane(), JTable.class);
	}

	static int rowOf(JDialog dialog, String description) {
		JTable t = table(dialog);
		for (int i = 0; i < t.getRowCount(); i++) {
			if (description.equals(t.getValueAt(i, 0))) {
				return i;
			}
		}
		// -1 when no row in column 0 has the description.
		return -1;
	}

	static void selectRow(JDialog dialog, String description) throws Exception {
		Gui.onEdt(() -> {
			int row = rowOf(dialog, description);
			// The selection is made on the event thread, from the row rowOf found.
			table(dialog).setRowSelectionInterval(row, row);
		});
	}
}

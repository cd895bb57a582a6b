import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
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
		try {
			System.setProperty("user.home", Files.createTempDirectory("incometest").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static BudgetDatabase db;
	static MainMenuBar menuBar;

	@BeforeClass
	public static void openDatabase() throws Exception {
		Locale.setDefault(Locale.US);
		BudgetApplication.currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
		new File(System.getProperty("user.home"), ".homebudgetpro/data").mkdirs();
		db = new BudgetDatabase();
		db.openDefaultDatabase();
		db.insertBudgetSettings(true, false, 265, "US", 0, 1, 2099, false);
		SwingUtilities.invokeAndWait(() -> {
			AccountTree.buildTaskPane();
			menuBar = new MainMenuBar();
			MainMenuBar.setMenuEnabled(true);
		});
	}

	@Test
	public void a_zeroIncomeIsRefused() throws Exception {
		new MainDialogController();
		JDialog incomes = waitDialog("Add/Change Income");
		click(incomes, "Add");
		JDialog entry = waitDialog("Add Income");
		onEdt(() -> {
			field(entry, JTextField.class).setText("Nothing");
			field(entry, JFormattedTextField.class).setValue(0.0);
		});
		click(entry, "OK");
		closeOptionPane("Invalid Input");
		assertTrue(entry.isShowing());
		click(entry, "Cancel");
		waitUntil(() -> !entry.isShowing());
		assertEquals(0, table(incomes).getRowCount());
		click(incomes, "Cancel");
		waitUntil(() -> !incomes.isShowing());
	}

	@Test
	public void b_addChangeAndDeleteIncome() throws Exception {
		db.insertIncome(new LedgerEntry("Salary", 1000, false, null));
		db.insertIncome(new LedgerEntry("Old Job", 300, false, null));
		new MainDialogController();
		JDialog incomes = waitDialog("Add/Change Income");
		assertEquals(2, table(incomes).getRowCount());

		click(incomes, "Add");
		fillEntry(waitDialog("Add Income"), "Bonus", 250.0, false);
		waitUntil(() -> table(incomes).getRowCount() == 3);

		selectRow(incomes, "Bonus");
		click(incomes, "Modify");
		fillEntry(waitDialog("Modify Income"), "Bonus", 400.0, false);

		selectRow(incomes, "Old Job");
		click(incomes, "Delete");
		waitUntil(() -> table(incomes).getRowCount() == 2);

		click(incomes, "Save");
		waitUntil(() -> !incomes.isShowing());
		waitUntil(() -> incomeRows().equals("Bonus=400.0;Salary=1000.0;"));
	}

	@Test
	public void c_loweredIncomeBelowBudgetOpensTheAllocations() throws Exception {
		insertCategory("Household", "Food", 200);
		insertCategory("Household", "Rent", 500);
		new MainDialogController();
		JDialog incomes = waitDialog("Add/Change Income");
		selectRow(incomes, "Salary");
		click(incomes, "Modify");
		fillEntry(waitDialog("Modify Income"), "Salary", 100.0, false);
		click(incomes, "Save");
		closeOptionPane("Budget Adjustment Required");
		JDialog allocations = waitDialog("Modify Category Allocations");
		assertFalse(incomes.isShowing());
		click(allocations, "OK");
		closeOptionPane("Budget greater than income");
		assertTrue(allocations.isShowing());
		click(allocations, "Cancel");
		waitUntil(() -> !allocations.isShowing());
		db.updateIncome(incomeNamed("Salary", 1000));
	}

	@Test
	public void d_disperseIncomeToTwoCategories() throws Exception {
		new DispersalDialog();
		JDialog dispersal = waitDialog("Disperse Income");
		click(dispersal, "OK");
		waitUntil(() -> !dispersal.isShowing());
		assertTrue(db.isIncomeDispersed2(new SimpleDate((byte) 0)));
		assertEquals("200.0;500.0;", query("SELECT AMOUNT FROM PUBLIC.TRANSACTIONS WHERE DETAILS='Income Dispersal' ORDER BY AMOUNT"));
	}

	@Test
	public void e_variableIncomeShowsPaychecksAndTheyCanBeEdited() throws Exception {
		assertFalse(paychecksItem().isVisible());
		new MainDialogController();
		JDialog incomes = waitDialog("Add/Change Income");
		selectRow(incomes, "Bonus");
		click(incomes, "Modify");
		fillEntry(waitDialog("Modify Income"), "Bonus", 400.0, true);
		click(incomes, "Save");
		waitUntil(() -> !incomes.isShowing());
		waitUntil(() -> paychecksItem().isVisible());
		assertTrue(db.isVariableIncome());

		onEdt(() -> paychecksItem().doClick(0));
		JDialog paychecks = waitDialog("Add/Change Paychecks");
		click(paychecks, "Add");
		fillPaycheck(waitDialog("Add Paycheck"), "Week 1", 300.0);
		waitUntil(() -> table(paychecks).getRowCount() == 1);
		click(paychecks, "Add");
		fillPaycheck(waitDialog("Add Paycheck"), "Week 2", 100.0);
		waitUntil(() -> table(paychecks).getRowCount() == 2);

		selectRow(paychecks, "Week 1");
		click(paychecks, "Modify");
		fillPaycheck(waitDialog("Modify Paycheck"), "Week 1", 450.0);
		waitUntil(() -> "450.0".equals(String.valueOf(table(paychecks).getValueAt(rowOf(paychecks, "Week 1"), 1))));

		selectRow(paychecks, "Week 2");
		click(paychecks, "Delete");
		waitUntil(() -> table(paychecks).getRowCount() == 1);
		assertEquals("Week 1=450.0;", query("SELECT DESCRIPTION, AMOUNT FROM PUBLIC.PAYCHECK"));
		click(paychecks, "Close");
		waitUntil(() -> !paychecks.isShowing());
	}

	@Test
	public void f_finalizeMonthAndUndo() throws Exception {
		Account overflow = new Account("Overflow Account", 1000, AccountKind.OVERFLOW);
		overflow.setOverflow(true);
		db.insertAccount(overflow);
		SimpleDate month = new SimpleDate(new SimpleDate((byte) 0).getMonth(), 1, new SimpleDate((byte) 0).getYear());

		new PaycheckDialog2();
		JDialog paychecks = waitDialog("Add/Change Paychecks");
		click(paychecks, "Finalize Month");
		JDialog finalize = waitDialog("Finalize Pay Period");
		click(finalize, "Finalize");
		// dispersed 700, paid 450: 250 leave the overflow account
		closeOptionPane("Pay Finalized");
		waitUntil(() -> !finalize.isShowing());
		assertTrue(db.hasFinalizedPay(month));
		assertEquals(750.0, db.findOverflowAccount().getBalance(), 0.001);
		waitUntil(() -> button(paychecks, "Undo Finalize Month") != null);

		click(paychecks, "Undo Finalize Month");
		closeOptionPane("Undo Complete");
		assertFalse(db.hasFinalizedPay(month));
		assertEquals(1000.0, db.findOverflowAccount().getBalance(), 0.001);
		assertNotNull(button(paychecks, "Finalize Month"));
		click(paychecks, "Close");
		waitUntil(() -> !paychecks.isShowing());
	}

	@Test
	public void g_reopenedVariableBudgetShowsPaychecksAndFixedIncomeHidesOnlyThem() throws Exception {
		onEdt(() -> {
			menuBar = new MainMenuBar();
			MainMenuBar.setMenuEnabled(true);
		});
		assertTrue(paychecksItem().isVisible());
		new MainDialogController();
		JDialog incomes = waitDialog("Add/Change Income");
		selectRow(incomes, "Bonus");
		click(incomes, "Modify");
		fillEntry(waitDialog("Modify Income"), "Bonus", 400.0, false);
		click(incomes, "Save");
		waitUntil(() -> !incomes.isShowing());
		waitUntil(() -> !paychecksItem().isVisible());
		assertNotNull(actionsItem("Disperse Income"));
	}

	// ---- helpers ----

	static void insertCategory(String container, String name, double budget) {
		if (db.getContainerId(container) <= 0) {
			Container box = new Container();
			box.setContainerName(container);
			db.insertContainer(box);
		}
		Category2 category = new Category2();
		category.setName(container);
		category.setDescription(name);
		category.setAmount(budget);
		db.insertCategory(category);
	}

	static void fillEntry(JDialog entry, String description, double amount, boolean variable) throws Exception {
		onEdt(() -> {
			field(entry, JTextField.class).setText(description);
			field(entry, JFormattedTextField.class).setValue(amount);
			field(entry, JCheckBox.class).setSelected(variable);
		});
		click(entry, "OK");
		waitUntil(() -> !entry.isShowing());
	}

	static void fillPaycheck(JDialog dialog, String description, double amount) throws Exception {
		onEdt(() -> {
			field(dialog, JTextField.class).setText(description);
			field(dialog, JFormattedTextField.class).setValue(amount);
		});
		click(dialog, "OK");
		waitUntil(() -> !dialog.isShowing());
	}

	static JMenuItem paychecksItem() {
		return actionsItem("Add/Change Paychecks");
	}

	static JMenuItem actionsItem(String text) {
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			JMenu menu = menuBar.getMenu(i);
			if ("Actions".equals(menu.getText())) {
				for (Component c : menu.getMenuComponents()) {
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
						return (JMenuItem) c;
					}
				}
			}
		}
		return null;
	}

	static LedgerEntry incomeNamed(String description, double amount) throws Exception {
		LedgerEntry entry = new LedgerEntry(description, amount, false, null);
		entry.setCategoryId(Integer.parseInt(query("SELECT INCOMEID FROM PUBLIC.INCOME WHERE DESCRIPTION='" + description + "'").replace(";", "")));
		return entry;
	}

	static String incomeRows() throws Exception {
		return query("SELECT DESCRIPTION, AMOUNT FROM PUBLIC.INCOME ORDER BY DESCRIPTION");
	}

	static String query(String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (Statement st = db.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				for (int i = 1; i <= n; i++) {
					sb.append(rs.getObject(i)).append(i < n ? "=" : ";");
				}
			}
		}
		return sb.toString();
	}

	static JDialog waitDialog(String title) throws Exception {
		JDialog[] found = new JDialog[1];
		waitUntil(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					found[0] = (JDialog) w;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	static void closeOptionPane(String title) throws Exception {
		JDialog pane = waitDialog(title);
		assertNotNull(field(pane, JOptionPane.class));
		onEdt(pane::dispose);
	}

	static <T extends Component> T field(java.awt.Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof java.awt.Container) {
				T t = field((java.awt.Container) c, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static AbstractButton button(java.awt.Container root, String text) {
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			if (c instanceof java.awt.Container) {
				AbstractButton b = button((java.awt.Container) c, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	static JTable table(JDialog dialog) {
		return field(dialog.getContentPane(), JTable.class);
	}

	static int rowOf(JDialog dialog, String description) {
		JTable t = table(dialog);
		for (int i = 0; i < t.getRowCount(); i++) {
			if (description.equals(t.getValueAt(i, 0))) {
				return i;
			}
		}
		return -1;
	}

	static void selectRow(JDialog dialog, String description) throws Exception {
		onEdt(() -> {
			int row = rowOf(dialog, description);
			table(dialog).setRowSelectionInterval(row, row);
		});
	}

	/** Presses the button later on the event thread, since it may open a modal dialog. */
	static void click(java.awt.Container root, String text) throws Exception {
		AbstractButton b = button(root, text);
		assertNotNull(text, b);
		waitUntil(b::isEnabled);
		SwingUtilities.invokeLater(b::doClick);
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.toedter.calendar.JDateChooser;

/**
 * Purchases: add (cash, card, split, recurring), review and change, delete, search purchases and
 * transactions, manage recurring expenses. The dialogs are opened as the menus open them; the
 * tests share one scratch database and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchasesTest {

	static {
		try {
			System.setProperty("user.home", Files.createTempDirectory("purchasestest").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static BudgetDatabase db;
	static int food, rent, visa;

	@BeforeClass
	public static void openDatabase() throws Exception {
		Locale.setDefault(Locale.US);
		BudgetApplication.currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
		File home = new File(System.getProperty("user.home"));
		new File(home, "shared").mkdirs();
		BudgetApplication.sharedDataDir = new File(home, "shared").getPath() + "/";
		// a purchase-count trial: each saved purchase is counted by checkTrialLimit
		BudgetApplication.trialType = SortKey.PURCHASE;
		BudgetApplication.purchasesUsed = 0;
		new File(home, ".homebudgetpro/data").mkdirs();
		db = new BudgetDatabase();
		db.openDefaultDatabase();
		db.insertBudgetSettings(true, false, 265, "US", 0, 1, 2099, false);
		food = insertCategory("Household", "Food", 200);
		rent = insertCategory("Household", "Rent", 500);
		db.insertAccount(new Account("Visa", 0, AccountKind.CREDIT));
		visa = db.getAccountID("Visa");
		onEdt(() -> {
			CategoryTree.createTaskPane();
			AccountTree.buildTaskPane();
			CategoryTree.reloadTree();
		});
	}

	@Test
	public void a_purchaseWithoutStoreOrAmountIsRefused() throws Exception {
		AddPurchaseDialog add = new AddPurchaseDialog("Food");
		waitDialog("Add Purchase");
		onEdt(() -> {
			add.amountField.setValue(10.0);
			add.summaryPanel.cashBox.setSelected(true);
		});
		click(add.saveButton);
		closeOptionPane("Invalid Input", "Store is a required field.");
		onEdt(() -> {
			add.storeBox.setText("Shop");
			add.amountField.setValue(null);
		});
		click(add.saveButton);
		closeOptionPane("Invalid Input", "Purchase total is a required field.");
		assertEquals("", query("SELECT STORE FROM PUBLIC.PURCHASE"));
		close(add.dialog, add.closeButton);
	}

	@Test
	public void b_cashAndCardPurchasesChargeTheCategory() throws Exception {
		int used = BudgetApplication.purchasesUsed;
		AddPurchaseDialog add = new AddPurchaseDialog("Food");
		waitDialog("Add Purchase");
		onEdt(() -> {
			add.storeBox.setText("Grocer");
			add.amountField.setValue(25.0);
			add.summaryPanel.cashBox.setSelected(true);
		});
		click(add.saveButton);
		waitUntil(() -> count("PURCHASE") == 1);
		// the form is cleared for the next purchase once the save is done
		waitUntil(() -> add.storeBox.getText().isEmpty() && add.categoryBox.getSelectedIndex() == 0);
		onEdt(() -> {
			add.storeBox.setText("Gas Co");
			add.amountField.setValue(40.0);
			add.categoryBox.setSelectedItem("Food");
			add.summaryPanel.creditBox.setSelected(true);
		});
		click(add.saveButton);
		waitUntil(() -> count("PURCHASE") == 2);
		close(add.dialog, add.closeButton);

		assertEquals("Grocer=25.0=CASH=0=false;Gas Co=40.0=CREDIT=" + visa + "=false;",
				query("SELECT STORE, AMOUNT, PAYMENT_TYPE, ACCTID, PURCHASE_SPLIT FROM PUBLIC.PURCHASE ORDER BY PURCHASEID"));
		assertEquals(food + "=25.0;" + food + "=40.0;",
				query("SELECT CATEGORYID, AMOUNT FROM PUBLIC.TRANSACTIONS ORDER BY TRANSACTIONID"));
		assertEquals(-65.0, balance(food), 0.001);
		assertEquals(used + 2, BudgetApplication.purchasesUsed);
	}

	@Test
	public void c_splitPurchaseOverTwoCategories() throws Exception {
		AddPurchaseDialog add = new AddPurchaseDialog();
		waitDialog("Add Purchase");
		onEdt(() -> {
			add.storeBox.setText("Mart");
			add.amountField.setValue(100.0);
			add.summaryPanel.cashBox.setSelected(true);
		});
		click(add.splitButton);
		JDialog split = waitDialog("Split Purchase");
		splitRow(split, "Food", 60.0);
		splitRow(split, "Rent", 40.0);
		waitUntil(() -> table(split).getRowCount() == 2);
		click(button(split, "OK"));
		waitUntil(() -> !split.isShowing());
		waitUntil(() -> count("PURCHASE") == 3);
		waitUntil(() -> add.storeBox.getText().isEmpty());
		close(add.dialog, add.closeButton);

		int id = purchaseId("Mart");
		assertEquals("100.0=true;", query("SELECT AMOUNT, PURCHASE_SPLIT FROM PUBLIC.PURCHASE WHERE PURCHASEID=" + id));
		assertEquals(food + "=60.0;" + rent + "=40.0;",
				query("SELECT CATEGORYID, AMOUNT FROM PUBLIC.TRANSACTIONS WHERE PURCHASEID=" + id + " ORDER BY AMOUNT DESC"));
		assertEquals(-125.0, balance(food), 0.001);
		assertEquals(-40.0, balance(rent), 0.001);
	}

	@Test
	public void d_recurringMonthlyExpenseIsAddedWhenDue() throws Exception {
		SimpleDate first = new SimpleDate((byte) 0);
		first.previousMonth();
		first.setDay(1);
		AddPurchaseDialog add = new AddPurchaseDialog("Rent");
		waitDialog("Add Purchase");
		onEdt(() -> {
			add.storeBox.setText("Landlord");
			add.amountField.setValue(300.0);
			add.dateChooser.setDate(first.toDate());
			add.summaryPanel.cashBox.setSelected(true);
			add.businessExpenseBox.setSelected(true);
			add.recurringBox.doClick();
		});
		assertFalse(add.splitButton.isEnabled());
		click(add.saveButton);
		closeOptionPane("Recurring Expense", null);
		JDialog expense = waitDialog("Add Recurring Expense");
		assertEquals("Landlord", textOf(expense));
		// the purchase's payment and business flag are carried into the recurring expense
		assertTrue(button(expense, "Cash").isSelected());
		assertTrue(button(expense, "Business Expense").isSelected());
		onEdt(() -> combos(expense).get(1).setSelectedItem("Monthly"));
		click(button(expense, "Save"));
		waitUntil(() -> !expense.isShowing());
		// the first month after the first purchase is due already: it is added right away
		JDialog added = waitDialog("Recurring Expenses Added");
		assertEquals(1, table(added).getRowCount());
		click(button(added, "Close"));
		waitUntil(() -> !added.isShowing());
		waitUntil(() -> add.storeBox.getText().isEmpty());
		close(add.dialog, add.closeButton);
		assertEquals("Landlord=300.0=MONTHLY;", query("SELECT STORE, AMOUNT, FREQUENCY FROM PUBLIC.RECURRINGEXPENSES"));
		assertEquals(2, count("PURCHASE WHERE STORE='Landlord'"));
		assertEquals(-640.0, balance(rent), 0.001);

		// a month later the program starts again: the expense is due once more
		TransferRecord rec = (TransferRecord) db.getRecurringExpenses().firstElement();
		SimpleDate last = new SimpleDate(rec.getDate2());
		last.previousMonth();
		rec.setDate2(last);
		db.updateRecurringExpense2(rec);
		new Thread(BudgetApplication::processRecurringPurchases).start();
		JDialog again = waitDialog("Recurring Expenses Added");
		assertEquals("Landlord", table(again).getValueAt(0, 1));
		click(button(again, "Close"));
		waitUntil(() -> !again.isShowing());
		assertEquals(3, count("PURCHASE WHERE STORE='Landlord'"));
		// the added purchases keep the expense's payment and business flag
		assertEquals(3, count("PURCHASE WHERE STORE='Landlord' AND PAYMENT_TYPE='CASH' AND BUSINESSEXP=TRUE"));
		assertEquals(-940.0, balance(rent), 0.001);
	}

	@Test
	public void e_reviewAPurchaseAndChangeItsAmount() throws Exception {
		int id = purchaseId("Grocer");
		new PurchaseDialog(id, true);
		JDialog review = waitDialog("Review Purchase");
		onEdt(() -> table(review).setRowSelectionInterval(0, 0));
		click(button(review, "Modify"));
		JDialog item = waitDialog("Modify Transaction");
		onEdt(() -> field(item, JFormattedTextField.class).setValue(30.0));
		click(button(item, "OK"));
		waitUntil(() -> !item.isShowing());
		waitUntil(() -> "30.0".equals(String.valueOf(table(review).getValueAt(0, 2))));
		click(button(review, "Save"));
		waitUntil(() -> !review.isShowing());
		assertEquals("30.0;", query("SELECT AMOUNT FROM PUBLIC.PURCHASE WHERE PURCHASEID=" + id));
		assertEquals("30.0;", query("SELECT AMOUNT FROM PUBLIC.TRANSACTIONS WHERE PURCHASEID=" + id));
		assertEquals(-130.0, balance(food), 0.001);
	}

	@Test
	public void f_deleteACashPurchaseFromTheCashSummary() throws Exception {
		int id = purchaseId("Grocer");
		CashSummaryPanel[] panel = new CashSummaryPanel[1];
		onEdt(() -> {
			panel[0] = new CashSummaryPanel();
			panel[0].refresh();
		});
		waitUntil(() -> rowOf(CashSummaryPanel.purchaseTable, 3, "Grocer") >= 0);
		onEdt(() -> {
			int row = rowOf(CashSummaryPanel.purchaseTable, 3, "Grocer");
			CashSummaryPanel.purchaseTable.setRowSelectionInterval(row, row);
		});
		JMenuItem delete = null;
		for (Component c : panel[0].popupMenu.getComponents()) {
			if (c instanceof JMenuItem && "Delete Purchase".equals(((JMenuItem) c).getText())) {
				delete = (JMenuItem) c;
			}
		}
		click(delete);
		JDialog confirm = waitDialog("Delete Purchase?");
		click(button(confirm, "Yes"));
		waitUntil(() -> count("PURCHASE WHERE PURCHASEID=" + id) == 0);
		waitUntil(() -> count("TRANSACTIONS WHERE PURCHASEID=" + id) == 0);
		assertEquals(-100.0, balance(food), 0.001);
		// the deleted purchase's row leaves the cash table
		waitUntil(() -> rowOf(CashSummaryPanel.purchaseTable, 3, "Grocer") < 0);
	}

	@Test
	public void g_searchPurchasesByDateAndCategoryAndModifyOne() throws Exception {
		PurchaseDialog2 search = new PurchaseDialog2();
		JDialog dialog = waitDialog("Show Purchases");
		SimpleDate from = new SimpleDate((byte) 0);
		from.previousMonth();
		from.setDay(1);
		onEdt(() -> {
			search.fromDate.setDate(from.toDate());
			search.categoryBox.setSelectedItem("Rent");
		});
		click(button(dialog, "Show"));
		// Rent: three Landlord purchases and the split purchase Mart
		waitUntil(() -> search.purchaseTable.getRowCount() == 4);
		assertTrue(rowOf(search.purchaseTable, 1, "Mart") >= 0);
		assertEquals(-1, rowOf(search.purchaseTable, 1, "Gas Co"));
		onEdt(() -> {
			int row = rowOf(search.purchaseTable, 1, "Mart");
			search.purchaseTable.setRowSelectionInterval(row, row);
		});
		click(button(dialog, "Modify Purchase"));
		JDialog review = waitDialog("Review Purchase");
		onEdt(() -> field(review, AutoCompleteTextField.class).setText("Mart Two"));
		click(button(review, "Save"));
		waitUntil(() -> !review.isShowing());
		// the list is searched again after the change
		waitUntil(() -> rowOf(search.purchaseTable, 1, "Mart Two") >= 0);
		assertEquals(1, count("PURCHASE WHERE STORE='Mart Two'"));
		click(button(dialog, "Close"));
		waitUntil(() -> !dialog.isShowing());
	}

	@Test
	public void h_searchTransactionsAndExportToCsv() throws Exception {
		TransactionSearchDialog search = new TransactionSearchDialog();
		JDialog dialog = waitDialog("Search Transactions");
		onEdt(() -> search.allDatesCheckBox.doClick());
		assertFalse(search.fromDateChooser.isEnabled());
		onEdt(() -> search.categoryComboBox.setSelectedItem("Food"));
		click(button(dialog, "Search"));
		// Food: Gas Co 40 and the Food part of the split purchase
		waitUntil(() -> search.table.getRowCount() == 2);
		assertEquals("Total Purchases: $100.00", search.totalLabel.getText());
		File csv = new File(System.getProperty("user.home"), "found");
		click(button(dialog, "Export To CSV"));
		JFileChooser[] chooser = new JFileChooser[1];
		waitUntil(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && field((JDialog) w, JFileChooser.class) != null) {
					chooser[0] = field((JDialog) w, JFileChooser.class);
				}
			}
			return chooser[0] != null;
		});
		onEdt(() -> {
			chooser[0].setSelectedFile(csv);
			chooser[0].approveSelection();
		});
		File written = new File(csv.getPath() + ".csv");
		waitUntil(() -> written.exists() && Files.readAllLines(written.toPath()).size() == 3);
		List<String> lines = Files.readAllLines(written.toPath());
		assertEquals("Business,Date,Store,Amount,Payment Type,Details,", lines.get(0));
		assertTrue(String.join("\n", lines), lines.get(1).contains("Gas Co") || lines.get(2).contains("Gas Co"));
		click(button(dialog, "Close"));
		waitUntil(() -> !dialog.isShowing());
	}

	@Test
	public void i_addModifyAndDeleteARecurringExpense() throws Exception {
		new RecurringExpenseManager();
		JDialog manager = waitDialog("Manage Recurring Expenses");
		assertEquals(1, table(manager).getRowCount());

		click(button(manager, "Add"));
		JDialog add = waitDialog("Add Recurring Expense");
		onEdt(() -> {
			field(add, AutoCompleteTextField.class).setText("Gym");
			field(add, JDateChooser.class).setDate(new SimpleDate((byte) 0).toDate());
			amount(add).setValue(20.0);
			combos(add).get(0).setSelectedItem("Food");
			combos(add).get(1).setSelectedItem("Yearly");
			button(add, "Cash").doClick();
		});
		click(button(add, "Save"));
		JDialog first = waitDialog("Add Purchase");
		click(button(first, "No"));
		waitUntil(() -> !add.isShowing());
		waitUntil(() -> table(manager).getRowCount() == 2);
		assertEquals("Gym=20.0=YEARLY;", query("SELECT STORE, AMOUNT, FREQUENCY FROM PUBLIC.RECURRINGEXPENSES WHERE STORE='Gym'"));

		onEdt(() -> {
			int row = rowOf(table(manager), 2, "Gym");
			table(manager).setRowSelectionInterval(row, row);
		});
		click(button(manager, "Modify"));
		JDialog modify = waitDialog("Modify Recurring Expense");
		onEdt(() -> amount(modify).setValue(25.0));
		click(button(modify, "Save"));
		waitUntil(() -> !modify.isShowing());
		waitUntil(() -> "25.0;".equals(query("SELECT AMOUNT FROM PUBLIC.RECURRINGEXPENSES WHERE STORE='Gym'")));
		waitUntil(() -> "$25.00".equals(table(manager).getValueAt(rowOf(table(manager), 2, "Gym"), 3)));

		onEdt(() -> {
			int row = rowOf(table(manager), 2, "Gym");
			table(manager).setRowSelectionInterval(row, row);
		});
		click(button(manager, "Delete"));
		waitUntil(() -> count("RECURRINGEXPENSES") == 1);
		assertEquals(1, table(manager).getRowCount());
		click(button(manager, "Close"));
		waitUntil(() -> !manager.isShowing());
		// no purchase was added for the gym
		assertEquals(0, count("PURCHASE WHERE STORE='Gym'"));
	}

	@Test
	public void j_deleteACardPurchaseFromTheAccountView() throws Exception {
		int id = purchaseId("Gas Co");
		double before = balance(food);
		TransactionPanel[] panel = new TransactionPanel[1];
		Account card = db.getAccount2(visa);
		onEdt(() -> {
			panel[0] = new TransactionPanel();
			panel[0].setAccount(card);
		});
		waitUntil(() -> rowOf(TransactionPanel.creditTable, 3, "Gas Co") >= 0);
		onEdt(() -> {
			int row = rowOf(TransactionPanel.creditTable, 3, "Gas Co");
			TransactionPanel.creditTable.setRowSelectionInterval(row, row);
		});
		click(new JMenuItem(new DeletePurchaseAction2(panel[0], "Delete Purchase")));
		JDialog confirm = waitDialog("Delete Purchase?");
		click(button(confirm, "Yes"));
		waitUntil(() -> count("PURCHASE WHERE PURCHASEID=" + id) == 0);
		assertEquals(before + 40.0, balance(food), 0.001);
		// the deleted purchase's row leaves the account table
		waitUntil(() -> rowOf(TransactionPanel.creditTable, 3, "Gas Co") < 0);
	}

	// ---- helpers ----

	static int insertCategory(String container, String name, double budget) throws Exception {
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
		return db.getCategoryId(name);
	}

	static void close(JDialog dialog, AbstractButton closeButton) throws Exception {
		click(closeButton);
		waitUntil(() -> !dialog.isShowing());
	}

	static void splitRow(JDialog split, String category, double amount) throws Exception {
		onEdt(() -> {
			combos(split).get(0).setSelectedItem(category);
			field(split, JFormattedTextField.class).setValue(amount);
		});
		click(button(split, "Add"));
	}

	static double balance(int categoryId) throws Exception {
		return db.getCategory(categoryId).getBalance();
	}

	static int purchaseId(String store) throws Exception {
		String id = query("SELECT PURCHASEID FROM PUBLIC.PURCHASE WHERE STORE='" + store + "'");
		return Integer.parseInt(id.substring(0, id.length() - 1));
	}

	static int count(String tableAndWhere) throws Exception {
		String n = query("SELECT COUNT(*) FROM PUBLIC." + tableAndWhere);
		return Integer.parseInt(n.substring(0, n.length() - 1));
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

	static String textOf(JDialog dialog) {
		return field(dialog, AutoCompleteTextField.class).getText();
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

	static void closeOptionPane(String title, String message) throws Exception {
		JDialog pane = waitDialog(title);
		JOptionPane option = field(pane, JOptionPane.class);
		assertNotNull(option);
		if (message != null) {
			assertEquals(message, option.getMessage());
		}
		onEdt(pane::dispose);
	}

	/** Components of a type in layout order, leaving out the insides of date choosers. */
	static <T extends Component> List<T> all(java.awt.Container root, Class<T> type, List<T> found) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof java.awt.Container && !(c instanceof JDateChooser)) {
				all((java.awt.Container) c, type, found);
			}
		}
		return found;
	}

	static <T extends Component> T field(java.awt.Container root, Class<T> type) {
		List<T> found = all(root, type, new ArrayList<T>());
		return found.isEmpty() ? null : found.get(0);
	}

	static List<JComboBox> combos(JDialog dialog) {
		return all(dialog.getContentPane(), JComboBox.class, new ArrayList<JComboBox>());
	}

	static JFormattedTextField amount(JDialog dialog) {
		return field(dialog.getContentPane(), JFormattedTextField.class);
	}

	static AbstractButton button(java.awt.Container root, String text) {
		for (AbstractButton b : all(root, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	static JTable table(JDialog dialog) {
		return field(dialog.getContentPane(), JTable.class);
	}

	static int rowOf(JTable t, int column, String value) {
		for (int i = 0; i < t.getRowCount(); i++) {
			if (value.equals(t.getValueAt(i, column))) {
				return i;
			}
		}
		return -1;
	}

	/** Presses the button later on the event thread, since it may open a modal dialog. */
	static void click(AbstractButton b) throws Exception {
		assertNotNull(b);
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

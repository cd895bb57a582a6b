/*
 * Drives the purchase dialogs the way the menus open them, against one scratch database, then
 * checks the saved rows with SQL through Gui.query and the category balances through
 * BudgetDatabase. The tests run in name order, a_ through j_, and build on each other: the
 * purchases, recurring expense and balances one test leaves are what the next one expects. Food's
 * balance, for example, goes -65, -125, -130, -100. The shared state is the database handle and
 * the ids of Food, Rent and Visa, set up once. The helpers at the end find components by type and
 * button text in layout order and turn query strings back into numbers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JTable;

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
		// Runs when the class loads, before openDatabase, so the scratch home is set before the
		// budget is opened.
		Gui.scratchHome("purchasestest");
	}

	static BudgetDatabase db;
	/**
	 * Ids of the two categories and of the credit account, against which the queried rows are
	 * compared.
	 */
	static int food, rent, visa;

	/**
	 * Sets up Food with 200 and Rent with 500 under Household and a Visa credit account, then
	 * opens the main window that e_ later presses into.
	 */
	@BeforeClass
	public static void openDatabase() throws Exception {
		db = Gui.openBudget(false);
		Gui.purchaseTrial();
		food = Gui.insertCategory(db, "Household", "Food", 200);
		rent = Gui.insertCategory(db, "Household", "Rent", 500);
		db.insertAccount(new Account("Visa", 0, AccountKind.CREDIT));
		visa = db.getAccountID("Visa");
		Gui.mainWindow();
	}

	@Test
	public void a_purchaseWithoutStoreOrAmountIsRefused() throws Exception {
		// Each refused save must show its own message: first for a missing store, then for a store
		// given but an amount set back to null. Afterwards the purchase table must still be empty.
		AddPurchaseDialog add = new AddPurchaseDialog("Food");
		Gui.waitDialog("Add Purchase");
		Gui.onEdt(() -> {
			add.amountField.setValue(10.0);
			add.summaryPanel.cashBox.setSelected(true);
		});
		Gui.click(add.saveButton);
		Gui.closeOptionPane("Invalid Input", "Store is a required field.");
		Gui.onEdt(() -> {
			add.storeBox.setText("Shop");
			add.amountField.setValue(null);
		});
		Gui.click(add.saveButton);
		Gui.closeOptionPane("Invalid Input", "Purchase total is a required field.");
		assertEquals("", Gui.query(db, "SELECT STORE FROM PUBLIC.PURCHASE"));
		close(add.dialog, add.closeButton);
	}

	@Test
	public void b_cashAndCardPurchasesChargeTheCategory() throws Exception {
		// The counter is read first so the end can expect exactly two more, one per saved
		// purchase.
		int used = BudgetApplication.purchasesUsed;
		AddPurchaseDialog add = new AddPurchaseDialog("Food");
		Gui.waitDialog("Add Purchase");
		Gui.onEdt(() -> {
			add.storeBox.setText("Grocer");
			add.amountField.setValue(25.0);
			add.summaryPanel.cashBox.setSelected(true);
		});
		Gui.click(add.saveButton);
		// Each save is awaited by its row count before the form is reused.
		Gui.waitUntil(() -> count("PURCHASE") == 1);
		// the form is cleared for the next purchase once the save is done
		Gui.waitUntil(() -> add.storeBox.getText().isEmpty() && add.categoryBox.getSelectedIndex() == 0);
		Gui.onEdt(() -> {
			add.storeBox.setText("Gas Co");
			add.amountField.setValue(40.0);
			add.categoryBox.setSelectedItem("Food");
			add.summaryPanel.creditBox.setSelected(true);
		});
		Gui.click(add.saveButton);
		Gui.waitUntil(() -> count("PURCHASE") == 2);
		close(add.dialog, add.closeButton);
		Gui.waitIdle(); // the save task writes the items and counts the purchase after the purchase row

		// Query rows come back as column values joined by = and ended by ;. The cash purchase
		// keeps account id 0 and the card purchase takes Visa's id; neither is split.
		assertEquals("Grocer=25.0=CASH=0=false;Gas Co=40.0=CREDIT=" + visa + "=false;",
				Gui.query(db, "SELECT STORE, AMOUNT, PAYMENT_TYPE, ACCTID, PURCHASE_SPLIT FROM PUBLIC.PURCHASE ORDER BY PURCHASEID"));
		assertEquals(food + "=25.0;" + food + "=40.0;",
				Gui.query(db, "SELECT CATEGORYID, AMOUNT FROM PUBLIC.TRANSACTIONS ORDER BY TRANSACTIONID"));
		// Both charges come off Food: 0 - 25 - 40 = -65.
		assertEquals(-65.0, balance(food), 0.001);
		assertEquals(used + 2, BudgetApplication.purchasesUsed);
	}

	@Test
	public void c_splitPurchaseOverTwoCategories() throws Exception {
		// Opened without a category, since the split dialog assigns the categories.
		AddPurchaseDialog add = new AddPurchaseDialog();
		Gui.waitDialog("Add Purchase");
		Gui.onEdt(() -> {
			add.storeBox.setText("Mart");
			add.amountField.setValue(100.0);
			add.summaryPanel.cashBox.setSelected(true);
		});
		Gui.click(add.splitButton);
		JDialog split = Gui.waitDialog("Split Purchase");
		// Each splitRow picks a category and an amount and presses Add; 60 + 40 equals the
		// purchase total of 100.
		splitRow(split, "Food", 60.0);
		splitRow(split, "Rent", 40.0);
		Gui.waitUntil(() -> table(split).getRowCount() == 2);
		Gui.click(button(split, "OK"));
		Gui.waitUntil(() -> !split.isShowing());
		Gui.waitUntil(() -> count("PURCHASE") == 3);
		Gui.waitUntil(() -> add.storeBox.getText().isEmpty());
		close(add.dialog, add.closeButton);

		int id = purchaseId("Mart");
		// One purchase row marked split with the full 100, and one transaction per category,
		// sorted by amount so Food's 60 comes first.
		assertEquals("100.0=true;", Gui.query(db, "SELECT AMOUNT, PURCHASE_SPLIT FROM PUBLIC.PURCHASE WHERE PURCHASEID=?", id));
		assertEquals(food + "=60.0;" + rent + "=40.0;",
				Gui.query(db, "SELECT CATEGORYID, AMOUNT FROM PUBLIC.TRANSACTIONS WHERE PURCHASEID=? ORDER BY AMOUNT DESC", id));
		// Food goes from -65 to -125, and Rent from 0 to -40.
		assertEquals(-125.0, balance(food), 0.001);
		assertEquals(-40.0, balance(rent), 0.001);
	}

	@Test
	public void d_recurringMonthlyExpenseIsAddedWhenDue() throws Exception {
		SimpleDate first = new SimpleDate((byte) 0);
		first.previousMonth();
		first.setDay(1);
		AddPurchaseDialog add = new AddPurchaseDialog("Rent");
		Gui.waitDialog("Add Purchase");
		Gui.onEdt(() -> {
			add.storeBox.setText("Landlord");
			add.amountField.setValue(300.0);
			add.dateChooser.setDate(first.toDate());
			add.summaryPanel.cashBox.setSelected(true);
			add.businessExpenseBox.setSelected(true);
			add.recurringBox.doClick();
		});
		// With recurring ticked, the split button must be off, checked right after the click.
		assertFalse(add.splitButton.isEnabled());
		Gui.click(add.saveButton);
		// Saving a recurring purchase shows a message first, then opens the recurring expense form
		// prefilled from the purchase.
		Gui.closeOptionPane("Recurring Expense", null);
		JDialog expense = Gui.waitDialog("Add Recurring Expense");
		assertEquals("Landlord", textOf(expense));
		// the purchase's payment and business flag are carried into the recurring expense
		assertTrue(button(expense, "Cash").isSelected());
		assertTrue(button(expense, "Business Expense").isSelected());
		// The second combo in layout order is the frequency and the first the category, as i_ also
		// uses them.
		Gui.onEdt(() -> combos(expense).get(1).setSelectedItem("Monthly"));
		Gui.click(button(expense, "Save"));
		Gui.waitUntil(() -> !expense.isShowing());
		// the first month after the first purchase is due already: it is added right away
		JDialog added = Gui.waitDialog("Recurring Expenses Added");
		assertEquals(1, table(added).getRowCount());
		Gui.click(button(added, "Close"));
		Gui.waitUntil(() -> !added.isShowing());
		Gui.waitUntil(() -> add.storeBox.getText().isEmpty());
		close(add.dialog, add.closeButton);
		// Two Landlord purchases exist now, the one typed in and the one added for the due month,
		// so Rent is -40 - 300 - 300 = -640.
		assertEquals("Landlord=300.0=MONTHLY;", Gui.query(db, "SELECT STORE, AMOUNT, FREQUENCY FROM PUBLIC.RECURRINGEXPENSES"));
		assertEquals(2, count("PURCHASE WHERE STORE='Landlord'"));
		assertEquals(-640.0, balance(rent), 0.001);

		// a month later the program starts again: the expense is due once more
		RecurringExpense rec = (RecurringExpense) db.getRecurringExpenses().firstElement();
		SimpleDate last = new SimpleDate(rec.getDate2());
		last.previousMonth();
		rec.setDate2(last);
		db.updateRecurringExpense2(rec);
		// processRecurringPurchases runs on its own thread, so this thread can go on to wait for
		// the dialog it shows and close it.
		new Thread(BudgetApplication::processRecurringPurchases).start();
		JDialog again = Gui.waitDialog("Recurring Expenses Added");
		assertEquals("Landlord", table(again).getValueAt(0, 1));
		Gui.click(button(again, "Close"));
		Gui.waitUntil(() -> !again.isShowing());
		assertEquals(3, count("PURCHASE WHERE STORE='Landlord'"));
		// the added purchases keep the expense's payment and business flag
		assertEquals(3, count("PURCHASE WHERE STORE='Landlord' AND PAYMENT_TYPE='CASH' AND BUSINESSEXP=TRUE"));
		// A third 300 takes Rent from -640 to -940.
		assertEquals(-940.0, balance(rent), 0.001);
	}

	@Test
	public void e_reviewAPurchaseAndChangeItsAmount() throws Exception {
		// in the category view, with no container chosen yet
		Gui.press(CategoryTree.categoryTree, "Food");
		CategoryPieChartPanel pie = Gui.find(CardContentPanels.getPanel(), CategoryPieChartPanel.class);
		CategoryChartPanel trend = Gui.find(GraphCards.getCards(), CategoryChartPanel.class);
		Gui.waitUntil(() -> pie.isVisible() && trend.isVisible());
		List<Throwable> uncaught = new ArrayList<>();
		// Collects exceptions thrown on any thread that has no handler of its own while the
		// purchase changes and the charts refresh. It is reset to null before the list is checked
		// empty.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		int id = purchaseId("Grocer");
		new PurchaseDialog(id, true);
		JDialog review = Gui.waitDialog("Review Purchase");
		// The review table's first row is the purchase's single transaction; its column 2 holds
		// the amount, 25 before and 30 after.
		Gui.onEdt(() -> table(review).setRowSelectionInterval(0, 0));
		Gui.click(button(review, "Modify"));
		JDialog item = Gui.waitDialog("Modify Transaction");
		Gui.onEdt(() -> field(item, JFormattedTextField.class).setValue(30.0));
		Gui.click(button(item, "OK"));
		Gui.waitUntil(() -> !item.isShowing());
		Gui.waitUntil(() -> "30.0".equals(String.valueOf(table(review).getValueAt(0, 2))));
		Gui.click(button(review, "Save"));
		Gui.waitUntil(() -> !review.isShowing());
		assertEquals("30.0;", Gui.query(db, "SELECT AMOUNT FROM PUBLIC.PURCHASE WHERE PURCHASEID=?", id));
		assertEquals("30.0;", Gui.query(db, "SELECT AMOUNT FROM PUBLIC.TRANSACTIONS WHERE PURCHASEID=?", id));
		// Raising Grocer from 25 to 30 takes 5 more from Food: -125 - 5 = -130.
		assertEquals(-130.0, balance(food), 0.001);
		// the charts' refresh after the change neither fails nor shows the container's charts
		Gui.waitIdle();
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals("[]", uncaught.toString());
		assertTrue(pie.isVisible() && trend.isVisible());
	}

	@Test
	public void f_deleteACashPurchaseFromTheCashSummary() throws Exception {
		int id = purchaseId("Grocer");
		// One-element array so the lambda on the event thread can hand the new panel back.
		CashSummaryPanel[] panel = new CashSummaryPanel[1];
		Gui.onEdt(() -> {
			panel[0] = new CashSummaryPanel();
			panel[0].refresh();
		});
		// purchaseTable is a static field of CashSummaryPanel; the store is looked for in column
		// 3.
		Gui.waitUntil(() -> rowOf(CashSummaryPanel.purchaseTable, 3, "Grocer") >= 0);
		Gui.onEdt(() -> {
			int row = rowOf(CashSummaryPanel.purchaseTable, 3, "Grocer");
			CashSummaryPanel.purchaseTable.setRowSelectionInterval(row, row);
		});
		JMenuItem delete = null;
		// The Delete Purchase item is taken from the panel's popup menu by its text.
		for (Component c : panel[0].popupMenu.getComponents()) {
			if (c instanceof JMenuItem && "Delete Purchase".equals(((JMenuItem) c).getText())) {
				delete = (JMenuItem) c;
			}
		}
		Gui.click(delete);
		JDialog confirm = Gui.waitDialog("Delete Purchase?");
		Gui.click(button(confirm, "Yes"));
		Gui.waitUntil(() -> count("PURCHASE WHERE PURCHASEID=?", id) == 0);
		Gui.waitUntil(() -> count("TRANSACTIONS WHERE PURCHASEID=?", id) == 0);
		// the deleted purchase's row leaves the cash table once the category is written back
		Gui.waitUntil(() -> rowOf(CashSummaryPanel.purchaseTable, 3, "Grocer") < 0);
		// Removing Grocer's 30 gives it back to Food: -130 + 30 = -100.
		assertEquals(-100.0, balance(food), 0.001);
	}

	@Test
	public void g_searchPurchasesByDateAndCategoryAndModifyOne() throws Exception {
		PurchaseDialog2 search = new PurchaseDialog2();
		JDialog dialog = Gui.waitDialog("Show Purchases");
		// From the first of the previous month, so the Landlord purchase dated then is in range.
		SimpleDate from = new SimpleDate((byte) 0);
		from.previousMonth();
		from.setDay(1);
		Gui.onEdt(() -> {
			search.fromDate.setDate(from.toDate());
			search.categoryBox.setSelectedItem("Rent");
		});
		Gui.click(button(dialog, "Show"));
		// Rent: three Landlord purchases and the split purchase Mart
		Gui.waitUntil(() -> search.purchaseTable.getRowCount() == 4);
		// Column 1 holds the store; Gas Co is charged to Food only and must not show under Rent.
		assertTrue(rowOf(search.purchaseTable, 1, "Mart") >= 0);
		assertEquals(-1, rowOf(search.purchaseTable, 1, "Gas Co"));
		Gui.onEdt(() -> {
			int row = rowOf(search.purchaseTable, 1, "Mart");
			search.purchaseTable.setRowSelectionInterval(row, row);
		});
		Gui.click(button(dialog, "Modify Purchase"));
		JDialog review = Gui.waitDialog("Review Purchase");
		// The first AutoCompleteTextField in the review dialog is the store.
		Gui.onEdt(() -> field(review, AutoCompleteTextField.class).setText("Mart Two"));
		Gui.click(button(review, "Save"));
		Gui.waitUntil(() -> !review.isShowing());
		// the list is searched again after the change
		Gui.waitUntil(() -> rowOf(search.purchaseTable, 1, "Mart Two") >= 0);
		assertEquals(1, count("PURCHASE WHERE STORE='Mart Two'"));
		Gui.click(button(dialog, "Close"));
		Gui.waitUntil(() -> !dialog.isShowing());
	}

	@Test
	public void h_searchTransactionsAndExportToCsv() throws Exception {
		TransactionSearchDialog search = new TransactionSearchDialog();
		JDialog dialog = Gui.waitDialog("Search Transactions");
		// Ticking All Dates must disable the from date chooser.
		Gui.onEdt(() -> search.allDatesCheckBox.doClick());
		assertFalse(search.fromDateChooser.isEnabled());
		Gui.onEdt(() -> search.categoryComboBox.setSelectedItem("Food"));
		Gui.click(button(dialog, "Search"));
		// Food: Gas Co 40 and the Food part of the split purchase
		Gui.waitUntil(() -> search.table.getRowCount() == 2);
		// $100.00 is Gas Co's 40 plus Mart's Food part of 60; Grocer was deleted in f_.
		assertEquals("Total Purchases: $100.00", search.totalLabel.getText());
		// Named without an extension; the export appends .csv, which is the file checked below.
		File csv = new File(System.getProperty("user.home"), "found");
		Gui.click(button(dialog, "Export To CSV"));
		JFileChooser[] chooser = new JFileChooser[1];
		// The chooser's dialog is found by scanning every showing window for a JDialog that holds
		// a JFileChooser.
		Gui.waitUntil(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && field((JDialog) w, JFileChooser.class) != null) {
					chooser[0] = field((JDialog) w, JFileChooser.class);
				}
			}
			return chooser[0] != null;
		});
		Gui.onEdt(() -> {
			chooser[0].setSelectedFile(csv);
			chooser[0].approveSelection();
		});
		File written = new File(csv.getPath() + ".csv");
		// Three lines: the header and the two Food rows. The file is read again on each poll until
		// it is complete.
		Gui.waitUntil(() -> written.exists() && Files.readAllLines(written.toPath()).size() == 3);
		List<String> lines = Files.readAllLines(written.toPath());
		assertEquals("Business,Date,Store,Amount,Payment Type,Details,", lines.get(0));
		// Row order is not fixed, so Gas Co may be on either data line; if it is on neither, the
		// message prints the whole file.
		assertTrue(String.join("\n", lines), lines.get(1).contains("Gas Co") || lines.get(2).contains("Gas Co"));
		Gui.click(button(dialog, "Close"));
		Gui.waitUntil(() -> !dialog.isShowing());
	}

	@Test
	public void i_addModifyAndDeleteARecurringExpense() throws Exception {
		new RecurringExpenseManager();
		JDialog manager = Gui.waitDialog("Manage Recurring Expenses");
		// Landlord, left by d_, is the only recurring expense at the start.
		assertEquals(1, table(manager).getRowCount());

		Gui.click(button(manager, "Add"));
		JDialog add = Gui.waitDialog("Add Recurring Expense");
		Gui.onEdt(() -> {
			field(add, AutoCompleteTextField.class).setText("Gym");
			field(add, JDateChooser.class).setDate(new SimpleDate((byte) 0).toDate());
			amount(add).setValue(20.0);
			combos(add).get(0).setSelectedItem("Food");
			combos(add).get(1).setSelectedItem("Yearly");
			button(add, "Cash").doClick();
		});
		Gui.click(button(add, "Save"));
		JDialog first = Gui.waitDialog("Add Purchase");
		// Answering No to the offer of a first purchase is why no Gym purchase exists at the end.
		Gui.click(button(first, "No"));
		Gui.waitUntil(() -> !add.isShowing());
		Gui.waitUntil(() -> table(manager).getRowCount() == 2);
		assertEquals("Gym=20.0=YEARLY;", Gui.query(db, "SELECT STORE, AMOUNT, FREQUENCY FROM PUBLIC.RECURRINGEXPENSES WHERE STORE='Gym'"));

		Gui.onEdt(() -> {
			int row = rowOf(table(manager), 2, "Gym");
			table(manager).setRowSelectionInterval(row, row);
		});
		Gui.click(button(manager, "Modify"));
		JDialog modify = Gui.waitDialog("Modify Recurring Expense");
		Gui.onEdt(() -> amount(modify).setValue(25.0));
		Gui.click(button(modify, "Save"));
		Gui.waitUntil(() -> !modify.isShowing());
		Gui.waitUntil(() -> "25.0;".equals(Gui.query(db, "SELECT AMOUNT FROM PUBLIC.RECURRINGEXPENSES WHERE STORE='Gym'")));
		// The manager's table shows the store in column 2 and the formatted amount in column 3.
		Gui.waitUntil(() -> "$25.00".equals(table(manager).getValueAt(rowOf(table(manager), 2, "Gym"), 3)));

		Gui.onEdt(() -> {
			int row = rowOf(table(manager), 2, "Gym");
			table(manager).setRowSelectionInterval(row, row);
		});
		Gui.click(button(manager, "Delete"));
		// Deleting takes the count back to Landlord alone.
		Gui.waitUntil(() -> count("RECURRINGEXPENSES") == 1);
		assertEquals(1, table(manager).getRowCount());
		Gui.click(button(manager, "Close"));
		Gui.waitUntil(() -> !manager.isShowing());
		// no purchase was added for the gym
		assertEquals(0, count("PURCHASE WHERE STORE='Gym'"));
	}

	@Test
	public void j_deleteACardPurchaseFromTheAccountView() throws Exception {
		int id = purchaseId("Gas Co");
		// Food's balance is read first, so the check does not hard-code what the earlier tests
		// left.
		double before = balance(food);
		TransactionPanel[] panel = new TransactionPanel[1];
		Account card = db.getAccount2(visa);
		Gui.onEdt(() -> {
			panel[0] = new TransactionPanel();
			panel[0].setAccount(card);
		});
		Gui.waitUntil(() -> rowOf(TransactionPanel.creditTable, 3, "Gas Co") >= 0);
		Gui.onEdt(() -> {
			int row = rowOf(TransactionPanel.creditTable, 3, "Gas Co");
			TransactionPanel.creditTable.setRowSelectionInterval(row, row);
		});
		// The delete action runs through a new menu item rather than the panel's own menu, and
		// acts on the row selected in the static creditTable.
		Gui.click(new JMenuItem(new TransactionPanelDeletePurchaseAction(panel[0], "Delete Purchase")));
		JDialog confirm = Gui.waitDialog("Delete Purchase?");
		Gui.click(button(confirm, "Yes"));
		Gui.waitUntil(() -> count("PURCHASE WHERE PURCHASEID=?", id) == 0);
		// the deleted purchase's row leaves the account table once the category is written back
		Gui.waitUntil(() -> rowOf(TransactionPanel.creditTable, 3, "Gas Co") < 0);
		// Deleting Gas Co gives its 40 back to Food.
		assertEquals(before + 40.0, balance(food), 0.001);
	}

	// ---- helpers ----

	static void close(JDialog dialog, AbstractButton closeButton) throws Exception {
		// Clicks the dialog's own close button and waits until the dialog is no longer showing.
		Gui.click(closeButton);
		Gui.waitUntil(() -> !dialog.isShowing());
	}

	static void splitRow(JDialog split, String category, double amount) throws Exception {
		// In the split dialog the category is the first combo and the amount the first formatted
		// field; Add then appends the row.
		Gui.onEdt(() -> {
			combos(split).get(0).setSelectedItem(category);
			field(split, JFormattedTextField.class).setValue(amount);
		});
		Gui.click(button(split, "Add"));
	}

	static double balance(int categoryId) throws Exception {
		// Read from the database, not from a panel, so only written balances count.
		return db.getCategory(categoryId).getBalance();
	}

	static int purchaseId(String store) throws Exception {
		// The single id comes back followed by ';', which is cut off before parsing: "7;" gives 7.
		// An empty result or several matching rows throw instead of returning a number.
		String id = Gui.query(db, "SELECT PURCHASEID FROM PUBLIC.PURCHASE WHERE STORE=?", store);
		return Integer.parseInt(id.substring(0, id.length() - 1));
	}

	static int count(String tableAndWhere, Object... values) throws Exception {
		// tableAndWhere is appended after PUBLIC., so it is a table name, optionally followed by a
		// WHERE clause whose ? marks take the values in order; "4;" parses to 4.
		String n = Gui.query(db, "SELECT COUNT(*) FROM PUBLIC." + tableAndWhere, values);
		return Integer.parseInt(n.substring(0, n.length() - 1));
	}

	static String textOf(JDialog dialog) {
		// Text of the first AutoCompleteTextField, the store field in the recurring expense form.
		return field(dialog, AutoCompleteTextField.class).getText();
	}

	/** Components of a type in layout order, leaving out the insides of date choosers. */
	static <T extends Component> List<T> all(java.awt.Container root, Class<T> type, List<T> found) {
		// The root itself is never added, only what it holds, in depth-first order. Skipping the
		// inside of a JDateChooser keeps its own fields and buttons from coming ahead of the
		// dialog's in field, combos and button.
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
		// First match, or null when there is none.
		return found.isEmpty() ? null : found.get(0);
	}

	static List<JComboBox> combos(JDialog dialog) {
		// Searches only the content pane, in layout order; callers index the result, 0 for the
		// category and 1 for the frequency.
		return all(dialog.getContentPane(), JComboBox.class, new ArrayList<JComboBox>());
	}

	static JFormattedTextField amount(JDialog dialog) {
		// First formatted field in the content pane: the amount in the recurring expense forms.
		return field(dialog.getContentPane(), JFormattedTextField.class);
	}

	static AbstractButton button(java.awt.Container root, String text) {
		// First button whose text matches exactly, or null.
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
		// Compares against the view's value in the column and returns -1 when no row holds the
		// text; the tests use it both to wait for a row to appear and to wait for it to go.
		for (int i = 0; i < t.getRowCount(); i++) {
			if (value.equals(t.getValueAt(i, column))) {
				return i;
			}
		}
		return -1;
	}
}

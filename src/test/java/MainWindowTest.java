/*
 * Fills a scratch budget once through BudgetDatabase, opens HomeFrame on the event thread and
 * drives it as a user would: pressing tree nodes, clicking month buttons, switching chart tabs and
 * toggling View menu items. Each test then polls the shown panels with waitFor until the expected
 * labels, table rows or chart datasets appear, or until Gui.timeout runs out. The conditions come
 * from labelShows and storesShown or are written inline. The database, the frame and the two month
 * dates are static and shared by every test. backToToday resets the session month before each test
 * and letTheLoadersFinish waits after each one, so every test starts from the current month.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.category.CategoryDataset;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Issue 4: the main window. A budget with one container, one category, a credit card, a checking
 * account, cash and an overflow account is filled through BudgetDatabase; the tests click the
 * sidebar trees, the month buttons, the chart tabs and the View items as a user would, and check
 * what the panels show for the month chosen.
 */
public class MainWindowTest {

	/**
	 * Scratch home from Gui.scratchHome; setup opens the budget database in its data subdirectory.
	 */
	private static File home = Gui.scratchHome("mainwindowtest");
	private static HomeFrame frame;
	/**
	 * First day of the current month and of the month before. Every purchase and deposit is dated
	 * on one of them, so each month's rows are fixed: this month Grocer Now 40 and Corner Cash
	 * 7.50, last month Grocer Before 25 and Old Cash 3.
	 */
	private static SimpleDate thisMonth;
	private static SimpleDate lastMonth;

	/**
	 * Rows go in parent first because later rows read ids from earlier ones: the category takes
	 * the container's id, and purchases take Visa's id and the category's id. The frame is built
	 * only once all rows are in, and its trees are then loaded from them.
	 */
	@BeforeClass
	public static void fillBudgetAndOpenWindow() throws Exception {
		// The application's currency format is set to US dollars before any panel exists, matching
		// the "$47.50"-style strings the checks expect.
		BudgetApplication.currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
		BudgetDatabase db = new BudgetDatabase();
		db.openDatabase(new File(home, "data").getAbsolutePath(), false);

		// Built from SimpleDate((byte) 0) rather than SimpleDate(), which the Today check below
		// treats as a possibly different month; lastMonth is a separate object stepped back one
		// month from it.
		thisMonth = new SimpleDate((byte) 0);
		thisMonth.setDay(1);
		lastMonth = new SimpleDate(thisMonth);
		lastMonth.previousMonth();

		// The container goes in first: its id, read back after insertContainer, becomes the
		// category's parent id.
		Container household = new Container();
		household.setContainerName("Household");
		db.insertContainer(household);
		Category2 groceries = new Category2();
		groceries.setDescription("Groceries");
		groceries.setName("Household");
		groceries.setParentId(household.getContainerId());
		groceries.setAmount(200.0);
		groceries.setBalance(150.0);
		db.insertCategory(groceries);

		// Visa is the only credit account, so the Credit Cards overview has a single row; Checking
		// and Overflow receive the deposits below.
		Account visa = new Account("Visa", 0.0, AccountKind.CREDIT);
		db.insertAccount(visa);
		Account checking = new Account("Checking", 1000.0, AccountKind.CHECKING);
		db.insertAccount(checking);
		Account overflow = new Account("Overflow", 0.0, AccountKind.OVERFLOW);
		db.insertAccount(overflow);

		// Each month gets one Visa charge and one cash purchase with account id 0. Summed, this
		// month comes to 40 + 7.5 = 47.5 and last month to 25 + 3 = 28.
		purchase(db, "Grocer Now", thisMonth, 40.0, PaymentType.CREDIT, visa, groceries);
		purchase(db, "Grocer Before", lastMonth, 25.0, PaymentType.CREDIT, visa, groceries);
		purchase(db, "Corner Cash", thisMonth, 7.5, PaymentType.CASH, null, groceries);
		purchase(db, "Old Cash", lastMonth, 3.0, PaymentType.CASH, null, groceries);

		// Only this month has deposits, which is why the overflow table is empty one month back
		// and the checking transfer table holds just Paycheck.
		deposit(db, checking, thisMonth, 300.0, "Paycheck");
		deposit(db, overflow, thisMonth, 55.0, "Spare");

		// Creating, loading, sizing and showing the window all happen inside Gui.onEdt, as every
		// Swing access in this class does; the frame is kept in the static field for the tests and
		// for closeWindow.
		Gui.onEdt(new Runnable() {
			public void run() {
				frame = new HomeFrame();
				CategoryTree.loadCategories();
				AccountTree.reloadAccountTree();
				frame.setSize(1000, 700);
				frame.setVisible(true);
			}
		});
	}

	/**
	 * Disposes the shared frame after all tests, again through the event thread.
	 */
	@AfterClass
	public static void closeWindow() throws Exception {
		Gui.onEdt(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}

	/**
	 * Calls Gui.waitIdle after every test, as the tests themselves do after clicks that start
	 * chart loads.
	 */
	@After
	public void letTheLoadersFinish() throws Exception {
		Gui.waitIdle();
	}

	/**
	 * Tests step panels to other months, and the overflow test ends one month back, yet each
	 * test's first check expects this month's title. The shared session date is therefore set to a
	 * fresh SimpleDate((byte) 0) and marked active before every test.
	 */
	@Before
	public void backToToday() {
		AppResources.session = new SimpleDate((byte) 0);
		AppResources.sessionActive = true;
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void containerThenCategoryAndMonthButtons() throws Exception {
		// Pressing the container node brings a CategorySummaryPanel into the summary cards; find
		// takes the first one in the component tree.
		Gui.press(CategoryTree.categoryTree, "Household");
		final CategorySummaryPanel summary = find(SummaryCards.getPanel(), CategorySummaryPanel.class);
		waitFor("container summary title", labelShows(summary, "Household Summary - " + title(thisMonth)));
		// One category gives one row: Groceries with this month's 40 + 7.5 = $47.50, and last
		// month's 28 left out.
		waitFor("container row for Groceries", new Callable<Boolean>() {
			public Boolean call() {
				return summary.table.getRowCount() == 1 && "Groceries".equals(summary.table.getValueAt(0, 0))
						&& "$47.50".equals(summary.table.getValueAt(0, 1));
			}
		});

		Gui.press(CategoryTree.categoryTree, "Groceries");
		final CategoryDetailPanel detail = find(SummaryCards.getPanel(), CategoryDetailPanel.class);
		waitFor("category title", labelShows(detail, "Groceries Summary - " + title(thisMonth)));
		// storesShown checks the row count and that each store is somewhere in column 2, so the
		// two may appear in either order. Both the card purchase and the cash purchase count
		// toward the category.
		waitFor("this month's purchases", storesShown(CategoryDetailPanel.purchaseTable, 2, "Grocer Now", "Corner Cash"));

		// Previous, Next and Previous again swap the table between the two months' pairs. Leaving
		// the panel one month back makes the later Today click change something visible.
		click(detail, "Previous");
		waitFor("previous month title", labelShows(detail, "Groceries Summary - " + title(lastMonth)));
		waitFor("previous month's purchases", storesShown(CategoryDetailPanel.purchaseTable, 2, "Grocer Before", "Old Cash"));
		click(detail, "Next");
		waitFor("next month's purchases", storesShown(CategoryDetailPanel.purchaseTable, 2, "Grocer Now", "Corner Cash"));
		click(detail, "Previous");
		waitFor("previous month again", labelShows(detail, "Groceries Summary - " + title(lastMonth)));
		// This panel's Today takes the budget month of a week ago (SimpleDate()), as the category
		// tree does.
		SimpleDate today = new SimpleDate();
		// After Today the title must name the month of SimpleDate(). The store check runs only
		// when that month equals thisMonth, because the expected rows are this month's pair.
		click(detail, "Today");
		Gui.waitIdle();
		waitFor("today's month", labelShows(detail, "Groceries Summary - " + title(today)));
		if (today.getMonth() == thisMonth.getMonth()) {
			waitFor("today's purchases", storesShown(CategoryDetailPanel.purchaseTable, 2, "Grocer Now", "Corner Cash"));
		}
	}

	@Test
	public void accountTypeNodeShowsTheOverview() throws Exception {
		Gui.press(AccountTree.accountTree, "Credit Cards");
		// The overview is searched in the whole content pane and read through its tableModel
		// rather than a JTable.
		final AccountSummaryPanel overview = find(frame.getContentPane(), AccountSummaryPanel.class);
		waitFor("overview header", labelShows(overview, "Credit Cards - Summary " + title(thisMonth)));
		// Only Visa's own charges count, so the row shows Grocer Now's 40; the cash purchases,
		// stored with account id 0, are left out.
		waitFor("Visa spent this month", new Callable<Boolean>() {
			public Boolean call() {
				return overview.tableModel.getRowCount() == 1 && "Visa".equals(overview.tableModel.getValueAt(0, 0))
						&& "$40.00".equals(overview.tableModel.getValueAt(0, 1));
			}
		});
		assertTrue(HomeFrame.isCard("AcctOverview"));

		click(overview, "Previous");
		waitFor("overview for last month", labelShows(overview, "Credit Cards - Summary " + title(lastMonth)));
		// One month back the same single row shows Grocer Before's 25.
		waitFor("Visa spent last month", new Callable<Boolean>() {
			public Boolean call() {
				return overview.tableModel.getRowCount() == 1 && "$25.00".equals(overview.tableModel.getValueAt(0, 1));
			}
		});
		click(overview, "Today");
		waitFor("overview back to today", labelShows(overview, "Credit Cards - Summary " + title(thisMonth)));
	}

	@Test
	public void accountShowsItsRegisterAndSteps() throws Exception {
		// The account node opens the register. The model form of storesShown reads the store from
		// column 3 and checks rows in order, here a single Grocer Now row.
		Gui.press(AccountTree.accountTree, "Visa");
		final TransactionPanel register = find(frame.getContentPane(), TransactionPanel.class);
		waitFor("register title", labelShows(register, "Visa Summary - " + title(thisMonth)));
		waitFor("Visa purchases this month", storesShown(register.purchaseModel, 3, 1, "Grocer Now"));
		// The total covers this month's Visa charges only: the single 40.
		waitFor("total", labelShows(register, "Total Purchases: $40.00"));
		assertTrue(HomeFrame.isCard("AcctDetails"));

		click(register, "Previous");
		waitFor("Visa purchases last month", storesShown(register.purchaseModel, 3, 1, "Grocer Before"));
		click(register, "Next");
		waitFor("Visa purchases next month", storesShown(register.purchaseModel, 3, 1, "Grocer Now"));
		click(register, "Previous");
		waitFor("register last month title", labelShows(register, "Visa Summary - " + title(lastMonth)));
		click(register, "Today");
		waitFor("register today title", labelShows(register, "Visa Summary - " + title(thisMonth)));
	}

	@Test
	public void cashShowsCashPurchasesForTheMonth() throws Exception {
		Gui.press(AccountTree.accountTree, "Cash");
		final CashSummaryPanel cash = find(frame.getContentPane(), CashSummaryPanel.class);
		waitFor("cash title", labelShows(cash, "Cash Summary - " + title(thisMonth)));
		// Only cash-paid purchases appear: Corner Cash this month and Old Cash last month, each
		// alone in its month.
		waitFor("cash purchase this month", storesShown(cash.tableModel, 3, 1, "Corner Cash"));
		assertTrue(HomeFrame.isCard("CashDetails"));

		click(cash, "Previous");
		waitFor("cash purchase last month", storesShown(cash.tableModel, 3, 1, "Old Cash"));
		waitFor("cash title last month", labelShows(cash, "Cash Summary - " + title(lastMonth)));
		click(cash, "Next");
		waitFor("cash purchase this month again", storesShown(cash.tableModel, 3, 1, "Corner Cash"));
	}

	@Test
	public void overflowAccountShowsItsDeposits() throws Exception {
		Gui.press(AccountTree.accountTree, "Overflow:");
		final SummaryPanel2 overflow = find(frame.getContentPane(), SummaryPanel2.class);
		waitFor("overflow title", labelShows(overflow, "Overflow Summary - " + title(thisMonth)));
		// Read through the table's model: column 1 holds the account, column 2 " -- ", column 3
		// the amount and column 4 the kind of entry.
		waitFor("deposit row", new Callable<Boolean>() {
			public Boolean call() {
				JTable t = SummaryPanel2.table;
				return t.getRowCount() == 1 && "Overflow".equals(t.getModel().getValueAt(0, 1))
						&& " -- ".equals(t.getModel().getValueAt(0, 2)) && "Deposit".equals(t.getModel().getValueAt(0, 4))
						&& "$55.00".equals(t.getModel().getValueAt(0, 3));
			}
		});
		assertTrue(HomeFrame.isCard("OverflowDetails"));

		click(overflow, "Previous");
		// The only overflow deposit is dated thisMonth, so one month back the table has no rows.
		waitFor("no deposits last month", new Callable<Boolean>() {
			public Boolean call() {
				return SummaryPanel2.table.getRowCount() == 0;
			}
		});
	}

	@Test
	public void currentAndTrendTabsChartTheContainerAndTheCategory() throws Exception {
		// tabsWith picks the two-tab pane whose second tab is Trend and holds GraphCards. Index 1
		// below is therefore the Trend tab and index 0 the current charts.
		final JTabbedPane tabs = tabsWith("Trend", frame.getContentPane());
		// Column key of the trend datasets: the month number, a slash and the year of thisMonth.
		final String key = thisMonth.getMonth() + "/" + thisMonth.getYear();
		Gui.press(CategoryTree.categoryTree, "Household");
		Gui.waitIdle(); // the container's chart loads, which also switch the chart cards
		final PieChartPanel containerPie = find(CardContentPanels.getPanel(), PieChartPanel.class);
		// The container pie has one slice per category, here a single Groceries slice; the
		// condition also waits for a dataset to be set at all.
		waitFor("current pie shows the container's categories", new Callable<Boolean>() {
			public Boolean call() {
				PiePlot plot = (PiePlot) containerPie.chartPanel.getChart().getPlot();
				return containerPie.isVisible() && plot.getDataset() != null && plot.getDataset().getItemCount() == 1
						&& plot.getDataset().getKeys().toString().contains("Groceries");
			}
		});
		// The tab is switched on the event thread, and the selection is then read back through
		// HomeFrame.getSelectedTabIndex.
		Gui.onEdt(new Runnable() {
			public void run() {
				tabs.setSelectedIndex(1);
			}
		});
		assertEquals(1, HomeFrame.getSelectedTabIndex());
		final BudgetGraphPanel containerTrend = find(GraphCards.getCards(), BudgetGraphPanel.class);
		// The container trend has a Household row whose value for this month is 47.5, the same 40
		// + 7.5 as the summary.
		waitFor("trend chart shows the container's spending", new Callable<Boolean>() {
			public Boolean call() {
				CategoryDataset d = containerTrend.dataset;
				return containerTrend.isVisible() && d.getColumnKeys().contains(key)
						&& d.getRowKeys().contains("Household") && d.getValue("Household", key).doubleValue() == 47.5;
			}
		});

		// Pressing the category swaps the trend card to a CategoryChartPanel, which carries a
		// Budget row besides the category's own spending row.
		Gui.press(CategoryTree.categoryTree, "Groceries");
		Gui.waitIdle();
		final CategoryChartPanel trend = find(GraphCards.getCards(), CategoryChartPanel.class);
		waitFor("trend chart shows this month's spending", new Callable<Boolean>() {
			public Boolean call() {
				CategoryDataset d = trend.dataset;
				return trend.isVisible() && d.getColumnKeys().contains(key) && d.getRowKeys().contains("Budget")
						&& d.getRowKeys().contains("Groceries") && d.getValue("Groceries", key).doubleValue() == 47.5;
			}
		});

		Gui.onEdt(new Runnable() {
			public void run() {
				tabs.setSelectedIndex(0);
			}
		});
		assertEquals(0, HomeFrame.getSelectedTabIndex());
		final CategoryPieChartPanel current = find(CardContentPanels.getPanel(), CategoryPieChartPanel.class);
		// Back on the first tab, the category pie has one slice per store this month: Grocer Now
		// and Corner Cash, two items.
		waitFor("current pie shows the category's stores", new Callable<Boolean>() {
			public Boolean call() {
				PiePlot plot = (PiePlot) current.chartPanel.getChart().getPlot();
				return current.isVisible() && plot.getDataset() != null && plot.getDataset().getItemCount() == 2
						&& plot.getDataset().getKeys().toString().contains("Grocer Now");
			}
		});
	}

	@Test
	public void viewMenuShowsTransfersAndDeposits() throws Exception {
		Gui.press(CategoryTree.categoryTree, "Groceries");
		Gui.onEdt(new Runnable() {
			public void run() {
				// The StateData flag and the split pane's visibility are asserted at once, with no
				// waitFor, right after setSelected returns.
				MainMenuBar.showTransfersItem.setSelected(true);
			}
		});
		assertTrue(StateData.isCatShowTransfers());
		assertTrue(SwingUtilities.getAncestorOfClass(JSplitPane.class, CategoryDetailPanel.splitPurchaseTable).isVisible());
		Gui.onEdt(new Runnable() {
			public void run() {
				MainMenuBar.showTransfersItem.setSelected(false);
			}
		});
		assertFalse(StateData.isCatShowTransfers());
		// Once the item is cleared, the container two levels above purchaseTable is visible and
		// the split pane around splitPurchaseTable is hidden.
		assertTrue(CategoryDetailPanel.purchaseTable.getParent().getParent().isVisible());
		assertFalse(SwingUtilities.getAncestorOfClass(JSplitPane.class, CategoryDetailPanel.splitPurchaseTable).isVisible());

		Gui.press(AccountTree.accountTree, "Checking:");
		final TransactionPanel register = find(frame.getContentPane(), TransactionPanel.class);
		waitFor("checking register", labelShows(register, "Checking Summary - " + title(thisMonth)));
		Gui.onEdt(new Runnable() {
			public void run() {
				MainMenuBar.showTransfersDepositsItem.setSelected(true);
			}
		});
		assertTrue(StateData.isAcctShowTransfers());
		// One row once deposits are shown: Paycheck into Checking. Spare belongs to Overflow and
		// must not appear.
		waitFor("deposit in the transfer table", new Callable<Boolean>() {
			public Boolean call() {
				JTable t = TransactionPanel.transferTable;
				return t.isShowing() && t.getRowCount() == 1 && "Checking".equals(t.getModel().getValueAt(0, 1))
						&& "Deposit".equals(t.getModel().getValueAt(0, 4)) && "Paycheck".equals(t.getModel().getValueAt(0, 5));
			}
		});
		Gui.onEdt(new Runnable() {
			public void run() {
				MainMenuBar.showTransfersDepositsItem.setSelected(false);
			}
		});
		assertFalse(StateData.isAcctShowTransfers());
		assertFalse(TransactionPanel.transferTable.isShowing());
	}

	// ------------------------------------------------------------------ data

	private static void purchase(BudgetDatabase db, String store, SimpleDate date, double amount, PaymentType type,
			Account account, Category2 category) throws Exception {
		// Writes one purchase and the expense transaction that charges it to the category. The
		// purchase is inserted first because the transaction takes the id it gets.
		Purchase p = new Purchase();
		p.setStore(store);
		// Each record gets its own SimpleDate built from the given one rather than sharing
		// thisMonth or lastMonth.
		p.setDate(new SimpleDate(date));
		p.setAmount(amount);
		p.setPaymentType(type);
		// A null account, used for cash, is stored as account id 0.
		p.setAcctId(account == null ? 0 : account.getAccountId());
		db.insertPurchase(p);
		Transaction2 t = new Transaction2();
		t.setType(TransactionType2.EXPENSE);
		t.setCategoryId(category.getId());
		t.setPurchaseId(p.getPurchaseId());
		t.setAmount(amount);
		t.setDate(new SimpleDate(date));
		db.insertTransaction(t);
	}

	private static void deposit(BudgetDatabase db, Account account, SimpleDate date, double amount, String details)
			throws Exception {
		// A deposit has no purchase. The account's id goes in the category id field, and the row
		// is written by insertTransferDeposit with its details text.
		Transaction2 t = new Transaction2();
		t.setType(TransactionType2.DEPOSIT);
		t.setCategoryId(account.getAccountId());
		t.setAmount(amount);
		t.setDetails(details);
		t.setDate(new SimpleDate(date));
		db.insertTransferDeposit(t);
	}

	// ------------------------------------------------------------------ UI helpers

	private static String title(SimpleDate month) {
		// Month name, a space and the year: the form every panel title in these checks ends with.
		return month.monthName() + " " + month.getYear();
	}

	/** Selects the node whose label starts with the text and presses the mouse on it. */
	private static void click(final java.awt.Container panel, final String text) throws Exception {
		// Runs on the event thread and looks through every AbstractButton under the panel, the
		// panel included. It doClicks the first whose text equals the given text exactly; with no
		// match it throws an AssertionError naming the text.
		Gui.onEdt(new Runnable() {
			public void run() {
				for (AbstractButton b : all(panel, AbstractButton.class)) {
					if (text.equals(b.getText())) {
						b.doClick();
						return;
					}
				}
				throw new AssertionError("no button " + text);
			}
		});
	}

	/**
	 * First match in the depth-first order of all; an empty result fails the test with the class
	 * name.
	 */
	private static <T> T find(java.awt.Container root, Class<T> type) {
		List<T> found = all(root, type);
		assertFalse("no " + type.getName(), found.isEmpty());
		return found.get(0);
	}

	/**
	 * Adds the component itself if it has the type, then each child's matches in order, so a
	 * parent always comes before what it contains.
	 */
	private static <T> List<T> all(Component c, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(c)) {
			out.add(type.cast(c));
		}
		if (c instanceof java.awt.Container) {
			for (Component child : ((java.awt.Container) c).getComponents()) {
				out.addAll(all(child, type));
			}
		}
		return out;
	}

	/**
	 * Only a pane with exactly two tabs, the given title on the second tab and GraphCards' card
	 * panel as that tab's component qualifies; none fails the test.
	 */
	private static JTabbedPane tabsWith(String title, java.awt.Container root) {
		for (JTabbedPane t : all(root, JTabbedPane.class)) {
			if (t.getTabCount() == 2 && title.equals(t.getTitleAt(1)) && t.indexOfComponent(GraphCards.getCards()) == 1) {
				return t;
			}
		}
		throw new AssertionError("no tabs");
	}

	/**
	 * True once any JLabel under the panel has exactly this text; a label that only contains it
	 * does not count.
	 */
	private static Callable<Boolean> labelShows(final java.awt.Container panel, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				for (JLabel l : all(panel, JLabel.class)) {
					if (text.equals(l.getText())) {
						return true;
					}
				}
				return false;
			}
		};
	}

	/** The table shows exactly the given stores (column 2 of the category view). */
	private static Callable<Boolean> storesShown(final JTable table, final int rows, final String... stores) {
		// Stays false until the view has exactly the given number of rows, then requires each
		// store among the model values of column 2; the order is ignored.
		return new Callable<Boolean>() {
			public Boolean call() {
				if (table.getRowCount() != rows) {
					return false;
				}
				List<Object> shown = new ArrayList<Object>();
				for (int i = 0; i < table.getRowCount(); i++) {
					shown.add(table.getModel().getValueAt(i, 2));
				}
				for (String s : stores) {
					if (!shown.contains(s)) {
						return false;
					}
				}
				return true;
			}
		};
	}

	/** The model holds exactly the given stores in the store column. */
	private static Callable<Boolean> storesShown(final ObjectTableModel model, final int column, final int rows,
			final String... stores) {
		// Row i must hold stores[i] in the given column, so the order counts. If rows is larger
		// than the number of stores, the array index throws, which waitFor counts as false until
		// it times out.
		return new Callable<Boolean>() {
			public Boolean call() {
				if (model.getRowCount() != rows) {
					return false;
				}
				for (int i = 0; i < rows; i++) {
					if (!stores[i].equals(model.getValueAt(i, column))) {
						return false;
					}
				}
				return true;
			}
		};
	}

	/**
	 * Polls the condition about every 50 ms until Gui.timeout ms after the start. An exception
	 * from the condition counts as not yet met; on timeout the AssertionError names what was
	 * awaited.
	 */
	private static void waitFor(String what, final Callable<Boolean> condition) throws Exception {
		// A one-element array lets the anonymous Runnable hand its result back, since it can only
		// capture final locals.
		final boolean[] ok = new boolean[1];
		long end = System.currentTimeMillis() + Gui.timeout;
		while (System.currentTimeMillis() < end) {
			Gui.onEdt(new Runnable() {
				public void run() {
					try {
						ok[0] = condition.call();
					} catch (Exception e) {
						ok[0] = false;
					}
				}
			});
			if (ok[0]) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}

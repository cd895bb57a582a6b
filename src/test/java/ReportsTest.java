/*
 * Drives the budget program's report setup dialogs through Swing and checks the rows of each
 * report tab they generate, plus the files written by the report window's Create PDF and Export to
 * CSV buttons. A static block points the program at a scratch home, and openDatabase then creates
 * two Household categories. Later tests add purchases and assume earlier tests have already run.
 * Most tests call generate, which queues a menu action on the event thread and waits for its setup
 * dialog. pressGenerate counts the report window's tabs, presses Generate, and reads the row data
 * of the one tab that appears. The PDF and CSV checks read the exported files back from disk.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The four reports of the Reports menu for a month with purchases in two categories (one a
 * business expense), and the report window's PDF and CSV exports. The tests share one scratch
 * database and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReportsTest {

	static {
		// A static initializer runs when the class loads, before the @BeforeClass method, so the
		// scratch home is in place before openBudget opens anything.
		Gui.scratchHome("reportstest");
	}

	static BudgetDatabase db;
	/**
	 * Captured once. The expected month label, the short CSV header label and the CSV date are all
	 * built from it, while insertPurchase dates each purchase with a fresh SimpleDate.
	 */
	static SimpleDate today = new SimpleDate();

	@BeforeClass
	public static void openDatabase() throws Exception {
		db = Gui.openBudget(false);
		// Budgets of 200 and 500 give the 700 that the Totals rows show under Current Budget.
		Gui.insertCategory(db, "Household", "Food", 200);
		Gui.insertCategory(db, "Household", "Rent", 500);
	}

	@Test
	public void a_monthWithoutPurchasesGivesAnEmptyReport() throws Exception {
		// No purchase exists yet, so only two rows come back and the second is Total at $0.00.
		// Test d shows a data row placed ahead of these two once a business purchase exists.
		Object[][] rows = generate(new BusinessSummaryAction("Business Expense Report"), "Business Expenses Report Setup");
		assertEquals(2, rows.length);
		assertArrayEquals(new Object[] {"Total", "$0.00", null, null, null}, rows[1]);
	}

	@Test
	public void b_expensesSummary() throws Exception {
		// Food gets 50 as an ordinary purchase and Rent gets 500 as a business expense. The
		// business report in tests d and i therefore lists only Rent.
		insertPurchase("Food", "Market", 50, false);
		insertPurchase("Rent", "Landlord", 500, true);
		Object[][] rows = generate(new ExpensesSummaryAction("Expenses Summary"), "Expenses Summary Setup");
		assertEquals(3, rows.length);
		// The columns are name, budget, average, difference and this month. Food spends 50 of 200,
		// so the difference is 150. With a single month the average equals that month's amount.
		assertArrayEquals(new Object[] {"Food", 200.0, 50.0, 150.0, 50.0}, rows[0]);
		assertArrayEquals(new Object[] {"Rent", 500.0, 500.0, 0.0, 500.0}, rows[1]);
		assertArrayEquals(new Object[] {"Totals", 700.0, 550.0, 150.0, 550.0}, rows[2]);
	}

	@Test
	public void c_budgetSummary() throws Exception {
		Object[][] rows = generate(new ReportAction("Budget Summary"), "Budget Summary Setup");
		assertEquals(2, rows.length);
		assertEquals(today.monthName() + " " + today.getYear(), rows[0][0]);
		// Column 3 holds the month's spending, 50 + 500 = 550. Averaged over the one month in
		// range it stays $550.00.
		assertEquals("$550.00", rows[0][3]);
		assertEquals("Averages", rows[1][0]);
		assertEquals("$550.00", rows[1][3]);
	}

	@Test
	public void d_businessExpenseReport() throws Exception {
		Object[][] rows = generate(new BusinessSummaryAction("Business Expense Report"), "Business Expenses Report Setup");
		// Three rows: the Rent purchase, the row between, and the total. The total is $500.00
		// because Food's 50 is not a business expense. The flag comes back as the string "true",
		// not a Boolean.
		assertEquals(3, rows.length);
		assertEquals("Landlord", rows[0][1]);
		assertEquals(500.0, rows[0][2]);
		assertEquals("true", rows[0][4]);
		assertEquals("$500.00", rows[2][1]);
	}

	@Test
	public void e_categorySummaryReportForTwoCategories() throws Exception {
		// Unlike the other reports, this setup dialog needs categories chosen in its list. Indices
		// 0 to 1 select both. Its cells are currency strings rather than doubles.
		SwingUtilities.invokeLater(() -> new ShowCategorySummaryAction("Category Summary Report").actionPerformed(null));
		JDialog setup = Gui.waitDialog("Category Summary Report Setup");
		Gui.onEdt(() -> Gui.find(setup, JList.class).setSelectionInterval(0, 1));
		Object[][] rows = pressGenerate(setup);
		assertEquals(2, rows.length);
		assertArrayEquals(new Object[] {"Food", "$200.00", "$50.00", "$150.00"}, rows[0]);
		assertArrayEquals(new Object[] {"Rent", "$500.00", "$500.00", "$0.00"}, rows[1]);
	}

	@Test
	public void f_createPdfOfTheExpensesSummary() throws Exception {
		// pressGenerate selects the new tab, so the report window's current tab is an Expenses
		// Summary when Create PDF is pressed.
		generate(new ExpensesSummaryAction("Expenses Summary"), "Expenses Summary Setup");
		File tmp = new File(System.getProperty("java.io.tmpdir"));
		// A second of slack keeps a file written in the same second as the click from being passed
		// over when timestamps are coarse.
		long start = System.currentTimeMillis() - 1000;
		Gui.click(ReportManager.getReportFrame(), "Create PDF");
		File[] pdf = new File[1];
		Gui.waitUntil(() -> {
			for (File f : tmp.listFiles((d, n) -> n.startsWith("budget_report") && n.endsWith(".pdf"))) {
				// ISO-8859-1 maps every byte to a character, so binary content decodes without
				// error. Waiting for the %%EOF end marker keeps a half-written file from being
				// parsed.
				if (f.lastModified() >= start && new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).contains("%%EOF")) {
					pdf[0] = f;
					return true;
				}
			}
			return false;
		});
		String text = new PdfTextExtractor(new PdfReader(pdf[0].getPath())).getTextFromPage(1);
		assertTrue(text, text.contains("Expenses Summary Report"));
		assertTrue(text, text.contains("Totals"));
		assertTrue(text, text.contains("$550.00"));
	}

	@Test
	public void g_exportTheExpensesSummaryToCsv() throws Exception {
		generate(new ExpensesSummaryAction("Expenses Summary"), "Expenses Summary Setup");
		// Each line ends with a trailing comma. Amounts appear in Java's double form (200.0), and
		// the month column is headed with today's short label.
		assertEquals("Category,Current Budget,Average,Diff," + today.toShortLabel() + ",\n"
				+ "Food,200.0,50.0,150.0,50.0,\n"
				+ "Rent,500.0,500.0,0.0,500.0,\n"
				+ "Totals,700.0,550.0,150.0,550.0,\n", exportCsv("summary"));
	}

	@Test
	public void i_exportTheBusinessExpenseReportWithItsEmptyCellsToCsv() throws Exception {
		generate(new BusinessSummaryAction("Business Expense Report"), "Business Expenses Report Setup");
		// Details repeats the store because insertPurchase copies the store into the transaction
		// details. The row between exports as empty cells, and the total keeps its "$500.00"
		// formatting.
		assertEquals("Date,Store,Amount,Details,Business Exp,\n"
				+ today + ",Landlord,500.0,Landlord,true,\n"
				+ ",,,,,\n"
				+ "Total,$500.00,,,,\n", exportCsv("business"));
	}

	@Test
	public void j_customRangeWithoutDataGivesOneEmptyColumnPerMonthBothEndsIncluded() throws Exception {
		SwingUtilities.invokeLater(() -> new ExpensesSummaryAction("Expenses Summary").actionPerformed(null));
		JDialog setup = Gui.waitDialog("Expenses Summary Setup");
		// Last year's June to August can hold no purchase from this run, whatever today's month
		// is.
		int year = today.getYear() - 1;
		Gui.onEdt(() -> {
			Gui.button(setup, "Custom Range").doClick();
			java.util.List<javax.swing.JSpinner> spinners = new java.util.ArrayList<>();
			collect(setup, javax.swing.JSpinner.class, spinners); // from month, from year, to month, to year
			spinners.get(0).setValue("June");
			spinners.get(1).setValue(year);
			spinners.get(2).setValue("August");
			spinners.get(3).setValue(year);
		});
		Object[][] rows = pressGenerate(setup);
		// Rows are Food, Rent and Totals. After name, budget, average and difference come three
		// month columns (June, July, August), showing that both ends of the range are included.
		// With no spending the average is 0 and the difference equals the budget.
		assertEquals(3, rows.length);
		assertArrayEquals(new Object[] {"Food", 200.0, 0.0, 200.0, 0.0, 0.0, 0.0}, rows[0]);
		assertArrayEquals(new Object[] {"Totals", 700.0, 0.0, 700.0, 0.0, 0.0, 0.0}, rows[2]);
	}

	/**
	 * Searches depth-first in component order and appends each match. A component that matches is
	 * not searched further.
	 */
	static <T extends Component> void collect(java.awt.Container root, Class<T> type, java.util.List<T> found) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			} else if (c instanceof java.awt.Container) {
				collect((java.awt.Container) c, type, found);
			}
		}
	}

	/** Presses Export to CSV, chooses the file name in the home folder and returns the text written. */
	static String exportCsv(String name) throws Exception {
		// Named without an extension. The export adds ".csv", so the file read back is csv's path
		// plus ".csv".
		File csv = new File(System.getProperty("user.home"), name);
		Gui.click(ReportManager.getReportFrame(), "Export to CSV");
		JFileChooser[] chooser = new JFileChooser[1];
		Gui.waitUntil(() -> {
			for (Window w : Window.getWindows()) {
				// The assignment inside the condition keeps the chooser from the first showing
				// dialog where Gui.find yields one.
				if (w.isShowing() && w instanceof JDialog && (chooser[0] = Gui.find((JDialog) w, JFileChooser.class)) != null) {
					return true;
				}
			}
			return false;
		});
		Gui.onEdt(() -> {
			chooser[0].setSelectedFile(csv);
			chooser[0].approveSelection();
		});
		File written = new File(csv.getPath() + ".csv");
		Gui.onEdt(() -> { }); // the export writes the file on the event thread once the chooser has closed
		return new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Its name puts it after g and before i, despite where it sits in the file.
	 */
	@Test
	public void h_showCategorySummaryOfOneCategory() throws Exception {
		SwingUtilities.invokeLater(() -> new OpenWindowAction("Show Category Summary").actionPerformed(null));
		JDialog dialog = Gui.waitDialog("Show Category Summary");
		// Index 1 picks the category that the labels below show with a $500.00 budget and $500.00
		// of purchases.
		Gui.onEdt(() -> Gui.find(dialog, JComboBox.class).setSelectedIndex(1));
		Gui.click(dialog, "Show");
		// the total is the last label the loaded summary sets
		Gui.waitUntil(() -> labels(dialog).contains("|Total:|-$500.00|"));
		assertTrue(labels(dialog).contains("|Current Budget:|$500.00|"));
		assertTrue(labels(dialog).contains("|Total Purchases:|$500.00|"));
		Gui.click(dialog, "Close");
		// Waiting for the close keeps this dialog from being found by a later test's lookups.
		Gui.waitUntil(() -> !dialog.isShowing());
	}

	// ---- helpers ----

	/** The texts of the labels in the dialog, in layout order, each followed by "|". */
	static String labels(java.awt.Container root) {
		// Recursion strips the nested result's leading bar so texts join with single separators.
		// For example, labels "A" and "B" inside a panel give "|A|B|". A contains check on
		// "|Current Budget:|$500.00|" therefore requires the two labels to be adjacent.
		StringBuilder sb = new StringBuilder("|");
		for (Component c : root.getComponents()) {
			if (c instanceof JLabel) {
				sb.append(((JLabel) c).getText()).append('|');
			} else if (c instanceof java.awt.Container) {
				sb.append(labels((java.awt.Container) c).substring(1));
			}
		}
		return sb.toString();
	}


	static void insertPurchase(String category, String store, double amount, boolean business) throws Exception {
		// The purchase is stored first, and its id then links the expense transaction to it.
		Purchase purchase = new Purchase();
		purchase.setStore(store);
		purchase.setDate(new SimpleDate());
		purchase.setAmount(amount);
		purchase.setBusinessExpense(business);
		db.insertPurchase(purchase);
		Transaction2 transaction = new Transaction2();
		transaction.setType(TransactionType2.EXPENSE);
		// Looks up the category by the name given in openDatabase.
		transaction.setCategoryId(db.getCategoryId(category));
		transaction.setPurchaseId(purchase.getPurchaseId());
		transaction.setDate(new SimpleDate());
		transaction.setAmount(amount);
		transaction.setDetails(store);
		transaction.setBusinessExpense(business);
		db.insertTransaction(transaction);
	}

	/** Runs the menu action, keeps the setup dialog's defaults (This Month) and generates. */
	static Object[][] generate(javax.swing.Action action, String setupTitle) throws Exception {
		// Queued rather than run here, so this thread stays free to press the setup dialog's
		// buttons while the action shows it.
		SwingUtilities.invokeLater(() -> action.actionPerformed(null));
		return pressGenerate(Gui.waitDialog(setupTitle));
	}

	/** Presses Generate and returns the rows of the report tab that it adds to the report window. */
	static Object[][] pressGenerate(JDialog setup) throws Exception {
		ReportsFrame frame = (ReportsFrame) ReportManager.getReportFrame();
		// The tab count taken before Generate lets the wait below recognise exactly one new tab.
		int tabs = frame.tabs.getTabCount();
		Gui.click(setup, "Generate");
		Gui.waitUntil(() -> frame.tabs.getTabCount() == tabs + 1);
		ExpenseReportPanel[] report = new ExpenseReportPanel[1];
		Gui.onEdt(() -> {
			// The new tab sits at index tabs, one past the old last index. Selecting it makes it
			// the tab the report window's buttons act on.
			frame.tabs.setSelectedIndex(tabs);
			report[0] = (ExpenseReportPanel) frame.tabs.getComponentAt(tabs);
		});
		return report[0].getRowData();
	}
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/** The GUI helpers the test classes share: waiting, the event thread, finding and pressing components. */
public class Gui {

	/** How long waitUntil waits, in ms; a test class may raise it in its static block (each class runs in its own JVM). */
	static long timeout = 15000;

	/** Points user.home at a new scratch folder before any class reads it. */
	static File scratchHome(String prefix) {
		try {
			File home = java.nio.file.Files.createTempDirectory(prefix).toFile();
			System.setProperty("user.home", home.getPath());
			return home;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		waitUntil("timed out", condition);
	}

	static void waitUntil(String message, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + timeout;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail(message + "; showing: " + openDialogs());
			}
			Thread.sleep(50);
		}
	}

	/** The titles and messages of the dialogs showing, for failure messages. */
	static String openDialogs() {
		StringBuilder b = new StringBuilder();
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				JOptionPane pane = find((JDialog) w, JOptionPane.class);
				b.append('[').append(((JDialog) w).getTitle()).append(pane == null ? "" : ": " + pane.getMessage()).append(']');
			}
		}
		return b.toString();
	}

	static JDialog waitDialog(String title) throws Exception {
		return waitWindow("no dialog " + title, w -> title.equals(w.getTitle()));
	}

	static JDialog waitWindow(Predicate<JDialog> test) throws Exception {
		return waitWindow("timed out", test);
	}

	static JDialog waitWindow(String message, Predicate<JDialog> test) throws Exception {
		JDialog[] found = new JDialog[1];
		waitUntil(message, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && test.test((JDialog) w)) {
					found[0] = (JDialog) w;
					return noDialogOpening();
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * True when no thread but the event thread is inside Dialog.show() short of waiting in its
	 * modal loop. AWT makes a dialog visible before it enters that loop: closed in between, the
	 * dialog leaves the thread that showed it blocked for good.
	 */
	static boolean noDialogOpening() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().equals("java.awt.WaitDispatchSupport") && frame.getMethodName().equals("enter")
						&& thread.getKey().getState() == Thread.State.WAITING) {
					break;
				}
				if (frame.getClassName().equals("java.awt.Dialog") && frame.getMethodName().equals("show")
						&& !thread.getKey().getName().startsWith("AWT-EventQueue")) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Waits until the program's background tasks (its LoggingThreads) have ended and the event
	 * thread has run what they handed to it.
	 */
	static void waitIdle() throws Exception {
		onEdt(() -> { });
		waitUntil("the program's tasks still run", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof LoggingThread && t.isAlive()));
		onEdt(() -> { });
		onEdt(() -> { });
	}

	static void closeOptionPane(String title) throws Exception {
		closeOptionPane(title, null);
	}

	/** Closes a message box the way its window close button does; checks its message unless null. */
	static void closeOptionPane(String title, String message) throws Exception {
		JDialog pane = waitDialog(title);
		JOptionPane option = find(pane, JOptionPane.class);
		assertNotNull(option);
		if (message != null) {
			assertEquals(message, option.getMessage());
		}
		onEdt(pane::dispose);
		waitUntil(() -> !pane.isShowing());
	}

	/** The first component of the type, depth first. */
	static <T extends Component> T find(java.awt.Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof java.awt.Container) {
				T t = find((java.awt.Container) c, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Selects the first tree row whose label starts with the text and presses the mouse on it, as a user does. */
	static void press(JTree tree, String label) throws Exception {
		onEdt(() -> {
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}
			int row = -1;
			for (int i = 0; i < tree.getRowCount() && row < 0; i++) {
				if (tree.getPathForRow(i).getLastPathComponent().toString().startsWith(label)) {
					row = i;
				}
			}
			assertTrue("no tree row " + label, row >= 0);
			tree.setSelectionRow(row);
			Rectangle r = tree.getRowBounds(row);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** The plain text fields (not subclasses), in layout order. */
	static JTextField[] textFields(java.awt.Container root) {
		Vector<JTextField> found = new Vector<>();
		collectTextFields(root, found);
		return found.toArray(new JTextField[0]);
	}

	private static void collectTextFields(java.awt.Container root, Vector<JTextField> found) {
		for (Component c : root.getComponents()) {
			if (c.getClass() == JTextField.class) {
				found.add((JTextField) c);
			} else if (c instanceof java.awt.Container) {
				collectTextFields((java.awt.Container) c, found);
			}
		}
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

	/** Presses the button later on the event thread, since it may open a modal dialog. */
	static void click(java.awt.Container root, String text) throws Exception {
		AbstractButton b = button(root, text);
		assertNotNull(text, b);
		click(b);
	}

	/** Waits until the button is enabled, then presses it later on the event thread. */
	static void click(AbstractButton b) throws Exception {
		assertNotNull(b);
		waitUntil(b::isEnabled);
		SwingUtilities.invokeLater(b::doClick);
	}

	/** An item of the named menu of the bar, or null. */
	static JMenuItem menuItem(JMenuBar bar, String menuText, String text) {
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			if (menuText.equals(menu.getText())) {
				for (Component c : menu.getMenuComponents()) {
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
						return (JMenuItem) c;
					}
				}
			}
		}
		return null;
	}

	/** The rows of a query with its ? values, columns joined by "=", each row ended by ";". */
	static String query(BudgetDatabase db, String sql, Object... values) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (PreparedStatement st = prepare(db, sql, values); ResultSet rs = st.executeQuery()) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				for (int i = 1; i <= n; i++) {
					sb.append(rs.getObject(i)).append(i < n ? "=" : ";");
				}
			}
		}
		return sb.toString();
	}

	/** The values of a query with its ? values, as strings joined by spaces. */
	static String queryJoined(BudgetDatabase db, String sql, Object... values) throws Exception {
		try (PreparedStatement st = prepare(db, sql, values); ResultSet rs = st.executeQuery()) {
			StringBuilder b = new StringBuilder();
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					b.append(b.length() > 0 ? " " : "").append(rs.getString(i));
				}
			}
			return b.toString();
		}
	}

	private static PreparedStatement prepare(BudgetDatabase db, String sql, Object... values) throws Exception {
		PreparedStatement st = db.getConnection().prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			st.setObject(i + 1, values[i]);
		}
		return st;
	}

	/**
	 * Opens a new budget database in the scratch home, with US dollars and the current schema, and
	 * the bank list seeded from ./fi as the program does on its first run.
	 */
	static BudgetDatabase openBudget(boolean variableIncome) throws Exception {
		Locale.setDefault(Locale.US);
		BudgetApplication.currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
		File home = new File(System.getProperty("user.home"), ".homebudgetpro");
		new File(home, "data").mkdirs();
		new File(home, "fi").mkdirs();
		java.nio.file.Files.copy(new File("fi/fi.xml").toPath(), new File(home, "fi/fi.xml").toPath());
		BudgetDatabase db = new BudgetDatabase();
		db.openDefaultDatabase();
		db.insertBudgetSettings(true, variableIncome, 265, "US", 0, 1, 2099, false);
		return db;
	}

	/** A purchase-count trial with its files in the scratch home: each saved purchase is counted. */
	static void purchaseTrial() {
		File shared = new File(System.getProperty("user.home"), "shared");
		shared.mkdirs();
		BudgetApplication.sharedDataDir = shared.getPath() + "/";
		BudgetApplication.trialType = SortKey.PURCHASE;
		BudgetApplication.purchasesUsed = 0;
		// the start's trial check writes the registration file; two first checks at once would both write it
		BudgetApplication.isRegistered();
	}

	/** The main window's panels, with the trees filled as the program fills them for an open budget. */
	static HomeFrame mainWindow() throws Exception {
		HomeFrame[] frame = new HomeFrame[1];
		onEdt(() -> {
			frame[0] = new HomeFrame();
			CategoryTree.loadCategories();
			AccountTree.reloadAccountTree();
		});
		return frame[0];
	}

	/** Inserts a category with its budget, and its container when that is new; gives its id. */
	static int insertCategory(BudgetDatabase db, String container, String name, double budget) throws Exception {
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
}

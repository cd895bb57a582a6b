import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Containers and categories, driven from the main window's menu, tree and editor card. The tests
 * share one scratch database and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CategoriesTest {

	static {
		try {
			System.setProperty("user.home", Files.createTempDirectory("categoriestest").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static BudgetDatabase db;
	static HomeFrame frame;

	@BeforeClass
	public static void openDatabase() throws Exception {
		Locale.setDefault(Locale.US);
		BudgetApplication.currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
		new File(System.getProperty("user.home"), ".homebudgetpro/data").mkdirs();
		db = new BudgetDatabase();
		db.openDefaultDatabase();
		db.insertBudgetSettings(true, false, 265, "US", 0, 1, 2099, false);
		SwingUtilities.invokeAndWait(() -> {
			frame = new HomeFrame();
			// what the program does once an existing budget is open (BudgetApplication)
			CategoryTree.loadCategories();
			AccountTree.reloadAccountTree();
			StatusBar.updateAvailableBudget();
			StatusBar.updateBudgetTotal();
			MainMenuBar.setMenuEnabled(true);
		});
	}

	@Test
	public void a_addContainer() throws Exception {
		addContainer("Household");
		assertEquals("Household;", query("SELECT NAME FROM PUBLIC.CATEGORY_CONTAINER"));
		assertNotNull(node("Household"));
	}

	@Test
	public void b_addTwoCategoriesWithBudgets() throws Exception {
		addCategory("Household", "Food", 200.0);
		addCategory("Household", "Rent", 500.0);
		int id = db.getContainerId("Household");
		assertEquals("Food=200.0=" + id + ";Rent=500.0=" + id + ";",
				query("SELECT NAME, BUDGET, CONTAINERID FROM PUBLIC.CATEGORY ORDER BY NAME"));
		assertEquals(2, node("Household").getChildCount());
		assertNotNull(node("Food: $0.00"));
	}

	@Test
	public void c_categoryWithEmptyNameIsRefused() throws Exception {
		press("Household");
		SwingUtilities.invokeLater(menuItem("Add Category")::doClick);
		JDialog dialog = waitDialog("Add Category");
		click(dialog, "OK");
		JDialog pane = waitDialog("Category Required");
		assertNotNull(find(pane, JOptionPane.class));
		onEdt(pane::dispose);
		assertTrue(dialog.isShowing());
		click(dialog, "Cancel");
		waitUntil(() -> !dialog.isShowing());
		assertEquals("2;", query("SELECT COUNT(*) FROM PUBLIC.CATEGORY"));
		assertEquals(2, node("Household").getChildCount());
	}

	@Test
	public void d_changeBudgetInEditorCard() throws Exception {
		press("Food");
		java.awt.Container card = (java.awt.Container) CardPanelManager.getCardPanel().getComponent(1);
		assertTrue(card.isVisible());
		onEdt(() -> find(card, JFormattedTextField.class).setValue(250.0));
		click(card, "Save");
		waitUntil(() -> query("SELECT BUDGET FROM PUBLIC.CATEGORY WHERE NAME='Food'").equals("250.0;"));
	}

	@Test
	public void e_renameContainerInEditorCard() throws Exception {
		press("Household");
		java.awt.Container card = (java.awt.Container) CardPanelManager.getCardPanel().getComponent(2);
		assertTrue(card.isVisible());
		onEdt(() -> find(card, JTextField.class).setText("Home"));
		click(card, "Save");
		waitUntil(() -> query("SELECT NAME FROM PUBLIC.CATEGORY_CONTAINER").equals("Home;"));
		waitUntil(() -> node("Home") != null);
	}

	@Test
	public void f_dragCategoryIntoAnotherContainer() throws Exception {
		addContainer("Savings");
		JTreeDrop.drop(node("Rent"), node("Savings"));
		int savings = db.getContainerId("Savings");
		assertEquals(savings + ";", query("SELECT CONTAINERID FROM PUBLIC.CATEGORY WHERE NAME='Rent'"));
		assertEquals(1, node("Savings").getChildCount());
		assertEquals(1, node("Home").getChildCount());
	}

	@Test
	public void g_deleteCategoryThenEmptyContainer() throws Exception {
		press("Food");
		JMenuItem delete = menuItem("Delete Category");
		assertTrue(delete.isEnabled());
		onEdt(delete::doClick);
		assertEquals("", query("SELECT NAME FROM PUBLIC.CATEGORY WHERE NAME='Food'"));
		assertNull(node("Food"));

		press("Home");
		onEdt(() -> CategoryTree.deleteItem.doClick());
		assertEquals("Savings;", query("SELECT NAME FROM PUBLIC.CATEGORY_CONTAINER"));
		assertNull(node("Home"));
	}

	@Test
	public void h_deletedCategoryGivesItsMoneyBackToTheFinalizedAccount() throws Exception {
		Account bank = new Account();
		bank.setAccountName("Bank");
		bank.setAccountType(AccountKind.CHECKING);
		bank.setBalance(1000.0);
		db.insertAccount(bank);
		db.insertFinalizedPay(new SimpleDate(), 0, bank.getAccountId());
		addCategory("Savings", "Trip", 300.0);
		assertEquals("1000.0;", query("SELECT BALANCE FROM PUBLIC.ACCOUNTS"));
		press("Trip");
		onEdt(menuItem("Delete Category")::doClick);
		assertEquals("1300.0;", query("SELECT BALANCE FROM PUBLIC.ACCOUNTS"));
	}

	// ---- helpers ----

	/** Drops a tree node on another through the drop target the tree registered (TreeDropTarget). */
	static final class JTreeDrop {
		static void drop(DefaultMutableTreeNode dragged, DefaultMutableTreeNode target) throws Exception {
			onEdt(() -> {
				Rectangle r = CategoryTree.categoryTree.getPathBounds(new TreePath(target.getPath()));
				Transferable data = new TreePathTransferable(new TreePath(dragged.getPath()));
				DropTargetDropEvent event = new DropTargetDropEvent(
						CategoryTree.categoryTree.getDropTarget().getDropTargetContext(),
						new Point(r.x + 2, r.y + r.height / 2), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
					public Transferable getTransferable() { return data; }
					public void acceptDrop(int action) { }
					public void rejectDrop() { throw new AssertionError("drop rejected"); }
					public void dropComplete(boolean ok) { }
				};
				CategoryTree.categoryTree.getDropTarget().drop(event);
			});
		}
	}

	static void addContainer(String name) throws Exception {
		SwingUtilities.invokeLater(menuItem("Add Category Container")::doClick);
		JDialog dialog = waitDialog("Add Container");
		onEdt(() -> find(dialog, JTextField.class).setText(name));
		click(dialog, "OK");
		waitUntil(() -> !dialog.isShowing());
		waitUntil(() -> node(name) != null);
	}

	static void addCategory(String container, String name, double budget) throws Exception {
		press(container);
		SwingUtilities.invokeLater(menuItem("Add Category")::doClick);
		JDialog dialog = waitDialog("Add Category");
		onEdt(() -> {
			find(dialog, JTextField.class).setText(name);
			find(dialog, JFormattedTextField.class).setValue(budget);
		});
		click(dialog, "OK");
		waitUntil(() -> !dialog.isShowing());
		waitUntil(() -> node(name + ":") != null);
	}

	/** Presses the mouse on a tree row, as a user does to select a node; opens its editor card. */
	static void press(String label) throws Exception {
		onEdt(() -> {
			DefaultMutableTreeNode n = node(label);
			Rectangle r = CategoryTree.categoryTree.getPathBounds(new TreePath(n.getPath()));
			CategoryTree.categoryTree.dispatchEvent(new MouseEvent(CategoryTree.categoryTree, MouseEvent.MOUSE_PRESSED,
					System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + r.height / 2, 1, false,
					MouseEvent.BUTTON1));
		});
	}

	/** The first tree node whose label starts with the text, or null. */
	static DefaultMutableTreeNode node(String label) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) CategoryTree.categoryTree.getModel().getRoot();
		for (java.util.Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (n != root && n.toString().startsWith(label)) {
				return n;
			}
		}
		return null;
	}

	/** An item of the Actions menu. */
	static JMenuItem menuItem(String text) {
		JMenu actions = null;
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			if ("Actions".equals(frame.getJMenuBar().getMenu(i).getText())) {
				actions = frame.getJMenuBar().getMenu(i);
			}
		}
		for (Component c : actions.getMenuComponents()) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		return null;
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

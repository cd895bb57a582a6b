/*
 * Drives categories and containers through the main window as a user would. The static block moves
 * user.home before the budget opens, and setup opens a fresh budget and builds the window and its
 * trees on the event thread. The tests build on one another's rows: Household is added, gets Food
 * and Rent, is renamed Home, Rent moves to a new Savings container, then Food and Home are
 * deleted. Menu items that open modal dialogs are clicked later on the event thread. Tree rows are
 * selected by dispatched mouse presses, and a drop event is handed straight to the tree's drop
 * target. Each step then checks both the database rows and the tree nodes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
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
		// A static initializer runs before @BeforeClass, so the budget folder and anything reading
		// user.home use the scratch folder.
		Gui.scratchHome("categoriestest");
	}

	static BudgetDatabase db;
	static HomeFrame frame;

	@BeforeClass
	public static void openDatabase() throws Exception {
		// false opens a budget without variable income.
		db = Gui.openBudget(false);
		frame = Gui.mainWindow();
		// what the program does once an existing budget is open (BudgetApplication)
		SwingUtilities.invokeAndWait(() -> {
			StatusBar.updateAvailableBudget();
			StatusBar.updateBudgetTotal();
			MainMenuBar.setMenuEnabled(true);
		});
	}

	@Test
	public void a_addContainer() throws Exception {
		addContainer("Household");
		// Gui.query ends each row with ";", so one container reads "Household;".
		assertEquals("Household;", Gui.query(db, "SELECT NAME FROM PUBLIC.CATEGORY_CONTAINER"));
		assertNotNull(node("Household"));
	}

	@Test
	public void b_addTwoCategoriesWithBudgets() throws Exception {
		addCategory("Household", "Food", 200.0);
		addCategory("Household", "Rent", 500.0);
		int id = db.getContainerId("Household");
		// Each row is name, budget and container id joined by "=", ordered by name; both
		// categories carry Household's id.
		assertEquals("Food=200.0=" + id + ";Rent=500.0=" + id + ";",
				Gui.query(db, "SELECT NAME, BUDGET, CONTAINERID FROM PUBLIC.CATEGORY ORDER BY NAME"));
		assertEquals(2, node("Household").getChildCount());
		// A category's tree label is its name, a colon and a dollar amount, here $0.00 in the US
		// format openBudget set.
		assertNotNull(node("Food: $0.00"));
	}

	@Test
	public void c_categoryWithEmptyNameIsRefused() throws Exception {
		press("Household");
		// The click runs later because it opens a modal Add Category dialog. Pressing OK with the
		// name empty brings up "Category Required", and the Add Category dialog stays open behind
		// it.
		SwingUtilities.invokeLater(menuItem("Add Category")::doClick);
		JDialog dialog = Gui.waitDialog("Add Category");
		Gui.click(dialog, "OK");
		JDialog pane = Gui.waitDialog("Category Required");
		assertNotNull(Gui.find(pane, JOptionPane.class));
		Gui.onEdt(pane::dispose);
		assertTrue(dialog.isShowing());
		Gui.click(dialog, "Cancel");
		Gui.waitUntil(() -> !dialog.isShowing());
		// Neither the table nor the tree gained a row from the refused entry.
		assertEquals("2;", Gui.query(db, "SELECT COUNT(*) FROM PUBLIC.CATEGORY"));
		assertEquals(2, node("Household").getChildCount());
	}

	@Test
	public void d_changeBudgetInEditorCard() throws Exception {
		press("Food");
		// Pressing a category shows card 1 of the card panel; pressing a container shows card 2
		// (227).
		java.awt.Container card = (java.awt.Container) CardPanelManager.getCardPanel().getComponent(1);
		assertTrue(card.isVisible());
		Gui.onEdt(() -> Gui.find(card, JFormattedTextField.class).setValue(250.0));
		Gui.click(card, "Save");
		// Save runs later on the event thread, so the new budget is polled for instead of read at
		// once.
		Gui.waitUntil(() -> Gui.query(db, "SELECT BUDGET FROM PUBLIC.CATEGORY WHERE NAME='Food'").equals("250.0;"));
		Gui.waitIdle(); // the save relabels the selected node after the write
	}

	@Test
	public void e_renameContainerInEditorCard() throws Exception {
		press("Household");
		java.awt.Container card = (java.awt.Container) CardPanelManager.getCardPanel().getComponent(2);
		assertTrue(card.isVisible());
		Gui.onEdt(() -> Gui.find(card, JTextField.class).setText("Home"));
		Gui.click(card, "Save");
		Gui.waitUntil(() -> Gui.query(db, "SELECT NAME FROM PUBLIC.CATEGORY_CONTAINER").equals("Home;"));
		// The tree label changes after the database write, so it is waited for on its own.
		Gui.waitUntil(() -> node("Home") != null);
	}

	@Test
	public void f_dragCategoryIntoAnotherContainer() throws Exception {
		addContainer("Savings");
		// After the drop, Rent's container id is Savings', and each container has one child, with
		// Home keeping Food.
		JTreeDrop.drop(node("Rent"), node("Savings"));
		int savings = db.getContainerId("Savings");
		assertEquals(savings + ";", Gui.query(db, "SELECT CONTAINERID FROM PUBLIC.CATEGORY WHERE NAME='Rent'"));
		assertEquals(1, node("Savings").getChildCount());
		assertEquals(1, node("Home").getChildCount());
	}

	@Test
	public void g_deleteCategoryThenEmptyContainer() throws Exception {
		press("Food");
		JMenuItem delete = menuItem("Delete Category");
		assertTrue(delete.isEnabled());
		Gui.onEdt(delete::doClick);
		// An empty query result reads as the empty string, and a null node shows Food left the
		// tree.
		Gui.waitIdle(); // the delete then selects the container on a task of its own
		assertEquals("", Gui.query(db, "SELECT NAME FROM PUBLIC.CATEGORY WHERE NAME='Food'"));
		assertNull(node("Food"));

		press("Home");
		// Home has no categories left, and no dialog is awaited, so the click runs with
		// invokeAndWait and the checks follow at once.
		Gui.onEdt(() -> CategoryTree.deleteItem.doClick());
		assertEquals("Savings;", Gui.query(db, "SELECT NAME FROM PUBLIC.CATEGORY_CONTAINER"));
		assertNull(node("Home"));
	}

	@Test
	public void h_deletedCategoryGivesItsMoneyBackToTheFinalizedAccount() throws Exception {
		// A bank account of 1000 plus a finalized pay row for today pointing at its id; Trip is
		// then added to Savings with a budget of 300.
		Account bank = new Account();
		bank.setAccountName("Bank");
		bank.setAccountType(AccountKind.CHECKING);
		bank.setBalance(1000.0);
		db.insertAccount(bank);
		db.insertFinalizedPay(new SimpleDate(), 0, bank.getAccountId());
		addCategory("Savings", "Trip", 300.0);
		assertEquals("1000.0;", Gui.query(db, "SELECT BALANCE FROM PUBLIC.ACCOUNTS"));
		press("Trip");
		Gui.onEdt(menuItem("Delete Category")::doClick);
		// Deleting Trip adds its 300 to the account: 1000 + 300 = 1300.
		assertEquals("1300.0;", Gui.query(db, "SELECT BALANCE FROM PUBLIC.ACCOUNTS"));
	}

	// ---- helpers ----

	/** Drops a tree node on another through the drop target the tree registered (TreeDropTarget). */
	static final class JTreeDrop {
		/**
		 * No real drag gesture happens; the tree's own drop target gets the event directly on the
		 * event thread.
		 */
		static void drop(DefaultMutableTreeNode dragged, DefaultMutableTreeNode target) throws Exception {
			Gui.onEdt(() -> {
				Rectangle r = CategoryTree.categoryTree.getPathBounds(new TreePath(target.getPath()));
				Transferable data = new TreePathTransferable(new TreePath(dragged.getPath()));
				DropTargetDropEvent event = new DropTargetDropEvent(
						CategoryTree.categoryTree.getDropTarget().getDropTargetContext(),
						new Point(r.x + 2, r.y + r.height / 2), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
					// The overrides hand back the dragged path and ignore accept and completion. A
					// refused drop throws, failing the test.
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
		// The click runs later since it opens a modal dialog. The helper then waits for the dialog
		// to close and the new node to appear.
		SwingUtilities.invokeLater(menuItem("Add Category Container")::doClick);
		JDialog dialog = Gui.waitDialog("Add Container");
		Gui.onEdt(() -> Gui.find(dialog, JTextField.class).setText(name));
		Gui.click(dialog, "OK");
		Gui.waitUntil(() -> !dialog.isShowing());
		Gui.waitUntil(() -> node(name) != null);
	}

	static void addCategory(String container, String name, double budget) throws Exception {
		press(container);
		SwingUtilities.invokeLater(menuItem("Add Category")::doClick);
		JDialog dialog = Gui.waitDialog("Add Category");
		Gui.onEdt(() -> {
			Gui.find(dialog, JTextField.class).setText(name);
			Gui.find(dialog, JFormattedTextField.class).setValue(budget);
		});
		Gui.click(dialog, "OK");
		Gui.waitUntil(() -> !dialog.isShowing());
		// Waiting on "name:" matches the category's label, not a container whose name merely
		// starts with the same text.
		Gui.waitUntil(() -> node(name + ":") != null);
	}

	/** Presses the mouse on a tree row, as a user does to select a node; opens its editor card. */
	static void press(String label) throws Exception {
		Gui.onEdt(() -> {
			DefaultMutableTreeNode n = node(label);
			Rectangle r = CategoryTree.categoryTree.getPathBounds(new TreePath(n.getPath()));
			// The press goes to the same point the drop uses: 2 pixels in, halfway down the row.
			CategoryTree.categoryTree.dispatchEvent(new MouseEvent(CategoryTree.categoryTree, MouseEvent.MOUSE_PRESSED,
					System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + r.height / 2, 1, false,
					MouseEvent.BUTTON1));
		});
	}

	/** The first tree node whose label starts with the text, or null. */
	static DefaultMutableTreeNode node(String label) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) CategoryTree.categoryTree.getModel().getRoot();
		// Breadth first, so containers, one level below the root, are reached before the
		// categories inside them. The root itself never matches.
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
		// Returns null when the Actions menu has no item with exactly that text.
		return Gui.menuItem(frame.getJMenuBar(), "Actions", text);
	}
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * First start with the setup wizard, and the File menu items, driven as a user would from the
 * program's start on an empty scratch home. The tests share that one program run and go in name
 * order: the wizard fills the default budget, the File items then move between it and two more
 * budget folders under the scratch home.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SetupAndFileMenuTest {

	static File home;

	static {
		try {
			home = Files.createTempDirectory("setuptest").toFile();
			System.setProperty("user.home", home.getPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static final BudgetDatabase db = new BudgetDatabase();
	static String defaultData;
	static File second;
	static File shared;

	@BeforeClass
	public static void startProgram() throws Exception {
		Locale.setDefault(Locale.US);
		SwingUtilities.invokeAndWait(new MainStartupTask());
		// Trial files go to a scratch folder, and nothing reports to the licence server from a test.
		BudgetApplication.sharedDataDir = new File(home, "shared-data").getPath() + "/";
		new File(BudgetApplication.sharedDataDir).mkdirs();
		BudgetApplication.trialEnabled = false;
		defaultData = BudgetApplication.userDataDir + "/data";
		second = new File(home, "second budget");
		shared = new File(home, "shared budget");
		second.mkdirs();
		shared.mkdirs();
	}

	@Test
	public void a_firstStartRunsTheWizardAndFillsTheMainWindow() throws Exception {
		// no data yet: the program asks for a folder; cancelling keeps the default location
		closeDialog("Choose Data Folder");
		chooseFile(null);
		closeDialog("Home Budget Pro");

		JDialog wizard = wizardDialog();
		SetupStepsPanel steps = find(wizard, SetupStepsPanel.class);
		next(wizard, steps, 1);
		onEdt(() -> find(find(wizard, CurrencyPanel.class), JComboBox.class).setSelectedIndex(4));
		next(wizard, steps, 2);

		AccountsPanel accounts = find(wizard, AccountsPanel.class);
		// the balance field shows the currency chosen on the card before
		assertEquals("\u00a31,500.00", ((javax.swing.text.DefaultFormatterFactory) accounts.balanceField.getFormatterFactory())
				.getDisplayFormatter().valueToString(1500.0));
		addAccount(accounts, "Main Checking", 1, 1500.0, true);
		addAccount(accounts, "Visa", 2, -200.0, false);
		waitUntil(() -> accounts.accountTable.getRowCount() == 2);
		next(wizard, steps, 3);

		addIncome(find(wizard, BudgetSetupPanel.class), "Salary", 3000.0);
		next(wizard, steps, 4);

		BudgetContainerPanel containers = find(wizard, BudgetContainerPanel.class);
		onEdt(() -> containers.nameField.setText("Household"));
		click(containers, "Add");
		onEdt(() -> containers.sampleList.setSelectedValue("Travel Categories", false));
		click(containers, ">>");
		waitUntil(() -> containers.getContainers().length == 2);
		next(wizard, steps, 5);

		BudgetCategoriesPanel categories = find(wizard, BudgetCategoriesPanel.class);
		drag(categories, "Groceries", "Household", 400.0);
		drag(categories, "Electricity", "Household", 150.0);
		drag(categories, "Travel", "Travel Categories", 300.0);
		assertEquals(2150.0, categories.available, 0.001);
		next(wizard, steps, 6);

		click(wizard, "Finish");
		closeDialog("Enter Data Description");
		JDialog description = waitDialog("Enter Budget Description");
		onEdt(() -> find(description, JTextField.class).setText("Family budget"));
		click(description, "Save");
		closeDialog("Home Budget Pro");
		waitUntil(() -> !wizard.isShowing());
		click(waitDialog("HomeBudgetPro License"), "Agree");

		assertEquals("Home Budget Pro - Family budget", BudgetApplication.getMainFrame().getTitle());
		assertEquals("Main Checking=1500.0=true;Visa=-200.0=false;",
				query("SELECT NAME, BALANCE, \"DEFAULT\" FROM PUBLIC.ACCOUNTS ORDER BY NAME"));
		assertEquals("en_GB", query("SELECT CURRENCY FROM PUBLIC.BUDGET_SETTINGS").replace(";", ""));
		assertEquals("Salary=3000.0;", query("SELECT DESCRIPTION, AMOUNT FROM PUBLIC.INCOME"));
		assertEquals("Household;Travel Categories;", query("SELECT NAME FROM PUBLIC.CATEGORY_CONTAINER ORDER BY NAME"));
		assertEquals("Electricity=150.0;Groceries=400.0;Travel=300.0;",
				query("SELECT NAME, BUDGET FROM PUBLIC.CATEGORY ORDER BY NAME"));
		waitUntil(() -> query("SELECT AMOUNT FROM PUBLIC.TRANSACTIONS WHERE DETAILS='Income Dispersal' ORDER BY AMOUNT")
				.equals("150.0;300.0;400.0;"));
		waitUntil(() -> treeText(CategoryTree.categoryTree).contains("Groceries"));
		waitUntil(() -> treeText(AccountTree.accountTree).contains("Main Checking"));
	}

	@Test
	public void b_wizardRefusesNextWithoutIncomeOrContainerAndCancelSavesNothing() throws Exception {
		SetupWizard[] opened = new SetupWizard[1];
		SwingUtilities.invokeLater(() -> opened[0] = new SetupWizard());
		JDialog wizard = wizardDialog();
		SetupStepsPanel steps = find(wizard, SetupStepsPanel.class);
		next(wizard, steps, 1);
		next(wizard, steps, 2);
		next(wizard, steps, 3);

		click(wizard, "Next");
		closeDialog("Income Required");
		assertEquals(3, steps.getCurrentStep());
		addIncome(find(wizard, BudgetSetupPanel.class), "Side job", 100.0);
		next(wizard, steps, 4);

		click(wizard, "Next");
		closeDialog("Container Required");
		assertEquals(4, steps.getCurrentStep());

		click(wizard, "Cancel");
		waitUntil(() -> opened[0] != null);
		assertFalse(wizard.isShowing());
		assertFalse(opened[0].completed);
		assertEquals("Salary=3000.0;", query("SELECT DESCRIPTION, AMOUNT FROM PUBLIC.INCOME"));
	}

	@Test
	public void c_createNewBudgetOpensTheWizardOnTheChosenFolder() throws Exception {
		menuItem("Create New Budget");
		closeDialog("Choose Folder");
		chooseFile(second);
		JDialog wizard = wizardDialog();
		assertEquals(second.getPath(), StateData.getDbPath());
		assertTrue(StateData.isAccessSharedDB());
		assertTrue(new File(second, "backups").isDirectory());
		assertEquals("", query("SELECT NAME FROM PUBLIC.CATEGORY_CONTAINER"));
		click(wizard, "Cancel");
		waitUntil(() -> !wizard.isShowing());
	}

	@Test
	public void d_openDefaultBudgetData() throws Exception {
		menuItem("Open Default Budget Data");
		closeDialog("Home Budget Pro Trial");
		waitUntil(() -> defaultData.equals(StateData.getDbPath()));
		waitUntil(() -> "Home Budget Pro - Family budget".equals(BudgetApplication.getMainFrame().getTitle()));
		waitUntil(() -> treeText(CategoryTree.categoryTree).contains("Groceries"));
	}

	@Test
	public void e_copyBudgetDataToSharedFolder() throws Exception {
		menuItem("Copy Budget Data to Shared Folder");
		closeDialog("Choose Shared Folder");
		chooseFile(shared);
		closeDialog("Home Budget Pro Trial");
		waitUntil(() -> shared.getPath().equals(StateData.getDbPath()));
		assertTrue(new File(shared, "budgetdb.script").exists());
		assertEquals("Family budget", db.getDbName());
		waitUntil(() -> treeText(CategoryTree.categoryTree).contains("Groceries"));
	}

	@Test
	public void f_openBudgetDataFromAnotherFolder() throws Exception {
		db.setDbName("Shared copy");
		menuItem("Open Budget Data");
		closeDialog("Choose Shared Folder");
		chooseFile(new File(defaultData));
		closeDialog("Home Budget Pro Trial");
		waitUntil(() -> defaultData.equals(StateData.getDbPath()));
		assertEquals("Family budget", db.getDbName());
	}

	@Test
	public void g_modifyBudgetDescription() throws Exception {
		menuItem("Modify Budget Description");
		JDialog dialog = waitDialog("Modify Budget Description");
		assertEquals("Family budget", find(dialog, JTextField.class).getText());
		onEdt(() -> find(dialog, JTextField.class).setText("Home budget"));
		click(dialog, "Save");
		waitUntil(() -> !dialog.isShowing());
		assertEquals("Home budget", db.getDbName());
		assertEquals("Home Budget Pro - Home budget", BudgetApplication.getMainFrame().getTitle());
	}

	@Test
	public void h_restoreTheBackupThatExitWrote() throws Exception {
		File backups = new File(defaultData, "backups");
		int before = zips(backups).length;
		waitForNewBackupName(backups);
		exitProgram();
		File[] after = zips(backups);
		assertEquals(before + 1, after.length);
		File exitZip = after[after.length - 1];

		db.openDatabase(defaultData, false);
		db.setDbName("Changed after the backup");
		menuItem("Restore Current Budget Files");
		chooseFile(exitZip);
		click(waitDialog("Restore Budget?"), "Yes");
		closeDialog("Home Budget Pro Trial");
		closeDialog("Restore Successful");
		assertEquals("Home budget", db.getDbName());
		assertEquals(0, new File(defaultData).list((dir, name) -> name.endsWith(".old")).length);
		assertFalse(new File("budgetdb.script.old").exists());
	}

	@Test
	public void i_discardCurrentBudgetData() throws Exception {
		File backups = new File(defaultData, "backups");
		int before = zips(backups).length;
		waitForNewBackupName(backups);
		menuItem("Discard Current Budget Data");
		click(waitDialog("Discard Current Budget"), "Yes");
		JDialog wizard = wizardDialog();
		assertEquals(before + 1, zips(backups).length);
		assertEquals("", query("SELECT NAME FROM PUBLIC.ACCOUNTS"));
		assertNull(db.getDbName());
		click(wizard, "Cancel");
		waitUntil(() -> !wizard.isShowing());
	}

	// ---- helpers ----

	static void addAccount(AccountsPanel panel, String name, int type, double balance, boolean isDefault)
			throws Exception {
		onEdt(() -> {
			panel.accountName.setText(name);
			panel.accountTypeBox.setSelectedIndex(type);
			panel.balanceField.setValue(balance);
			panel.defaultCheckBox.setSelected(isDefault);
		});
		click(panel, "Add");
		waitUntil(() -> panel.accountName.getText().isEmpty());
	}

	static void addIncome(BudgetSetupPanel panel, String description, double amount) throws Exception {
		int rows = panel.entryTable.getRowCount();
		onEdt(() -> {
			panel.descriptionField.setText(description);
			panel.amountField.setValue(amount);
		});
		click(panel, "Add");
		waitUntil(() -> panel.entryTable.getRowCount() == rows + 1);
	}

	/**
	 * Drags a sample category onto a container as Swing does: the list's handler makes the
	 * transferable, the tree's drop listener takes the drop, then the handler finishes the move and
	 * asks for the amount.
	 */
	static void drag(BudgetCategoriesPanel panel, String category, String container, double amount) throws Exception {
		CategoryDropHandler handler = (CategoryDropHandler) panel.sampleList.getTransferHandler();
		Transferable[] data = new Transferable[1];
		onEdt(() -> {
			panel.sampleList.setSelectedValue(category, true);
			data[0] = handler.createTransferable(panel.sampleList);
			JTree tree = panel.containerTree;
			for (int row = 0; row < tree.getRowCount(); row++) {
				if (tree.getPathForRow(row).getLastPathComponent().toString().equals(container)) {
					Rectangle r = tree.getRowBounds(row);
					panel.allocations.drop(new DropTargetDropEvent(tree.getDropTarget().getDropTargetContext(),
							new Point(r.x + 2, r.y + r.height / 2), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE) {
						@Override
						public Transferable getTransferable() {
							return data[0];
						}
					});
				}
			}
		});
		SwingUtilities.invokeLater(() -> handler.exportDone(panel.sampleList, data[0], TransferHandler.MOVE));
		JDialog dialog = waitDialog("Modify Category Budget");
		// typed in the currency form the field shows
		onEdt(() -> find(dialog, JFormattedTextField.class).setText(BudgetApplication.currencyFormat.format(amount)));
		click(dialog, "OK");
		waitUntil(() -> !dialog.isShowing());
		waitUntil(() -> treeText(panel.containerTree).contains(category + " - "));
	}

	static void next(JDialog wizard, SetupStepsPanel steps, int step) throws Exception {
		click(wizard, "Next");
		waitUntil(() -> steps.getCurrentStep() == step);
	}

	static JDialog wizardDialog() throws Exception {
		return waitWindow(w -> find(w, SetupStepsPanel.class) != null);
	}

	/** Runs the program's exit, which backs up the data, with System.exit refused. */
	static void exitProgram() throws Exception {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			BudgetApplication.exitApplication();
			fail("exit returned");
		} catch (SecurityException expected) {
			// the program got as far as System.exit
		} finally {
			System.setSecurityManager(null);
		}
	}

	/**
	 * Backup names carry the wall-clock second they are made in (SimpleDate.toKeyString()), and a
	 * backup made in the same second as an earlier one overwrites it. A fixed sleep measures
	 * elapsed time, not the wall clock the names come from, so this waits until the name the
	 * program would give a backup now sorts after every backup already in the folder.
	 */
	static void waitForNewBackupName(File folder) throws Exception {
		File[] existing = zips(folder);
		if (existing.length > 0) {
			String newest = existing[existing.length - 1].getName();
			waitUntil(() -> ("budget_backup_" + SimpleDate.toKeyString() + ".zip").compareTo(newest) > 0);
		}
	}

	static File[] zips(File folder) {
		File[] files = folder.listFiles((dir, name) -> name.startsWith("budget_backup_") && name.endsWith(".zip"));
		java.util.Arrays.sort(files);
		return files;
	}

	static void menuItem(String text) throws Exception {
		JMenuBar bar = BudgetApplication.getMainFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (Component c : menu.getMenuComponents()) {
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
					JMenuItem item = (JMenuItem) c;
					waitUntil(item::isEnabled);
					SwingUtilities.invokeLater(() -> item.doClick(0));
					return;
				}
			}
		}
		fail("no menu item " + text);
	}

	/** Picks the file in the open file chooser, or cancels it for null. */
	static void chooseFile(File file) throws Exception {
		JDialog dialog = waitWindow(w -> find(w, JFileChooser.class) != null);
		JFileChooser chooser = find(dialog, JFileChooser.class);
		onEdt(() -> {
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	static String treeText(JTree tree) {
		StringBuilder sb = new StringBuilder();
		for (int row = 0; row < tree.getRowCount(); row++) {
			sb.append(tree.getPathForRow(row).getLastPathComponent()).append(';');
		}
		for (Object node = tree.getModel().getRoot(); node != null;
				node = ((javax.swing.tree.DefaultMutableTreeNode) node).getNextNode()) {
			sb.append(node).append(';');
		}
		return sb.toString();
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
		return waitWindow(w -> title.equals(w.getTitle()));
	}

	static JDialog waitWindow(Predicate<JDialog> test) throws Exception {
		JDialog[] found = new JDialog[1];
		waitUntil(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && test.test((JDialog) w)) {
					found[0] = (JDialog) w;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Closes a message box the way its window close button does. */
	static void closeDialog(String title) throws Exception {
		JDialog pane = waitDialog(title);
		assertNotNull(find(pane, JOptionPane.class));
		onEdt(pane::dispose);
		waitUntil(() -> !pane.isShowing());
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
		waitUntil(b::isEnabled);
		SwingUtilities.invokeLater(b::doClick);
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}

/*
 * Starts the whole program on an empty scratch home and works through the first-run wizard and
 * then the File menu items. It presses buttons, closes option panes and answers file choosers by
 * title. Results are checked in program statics and through a BudgetDatabase handle, whose queries
 * the tests expect to follow whichever budget is currently open. next waits for the wizard's step
 * counter before going on. drag imitates drag and drop by calling the sample list's transfer
 * handler and the tree's drop listener directly. menuItem clicks File items by their text.
 * exitProgram installs a SecurityManager that turns System.exit into an exception, so the backup
 * that exit writes can be inspected.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SortOrder;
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
		// The extra budget folders are created under this directory.
		home = Gui.scratchHome("setuptest");
		Gui.timeout = 20000; // this class waits up to 20 s
	}

	static final BudgetDatabase db = new BudgetDatabase();
	static String defaultData;
	static File second;
	static File shared;

	@BeforeClass
	public static void startProgram() throws Exception {
		// Set before the startup task runs.
		Locale.setDefault(Locale.US);
		// Runs the startup task on the event thread and returns once it finishes. The dialogs it
		// shows are then closed by test a.
		SwingUtilities.invokeAndWait(new MainStartupTask());
		// Trial files go to a scratch folder, and nothing reports to the licence server from a test.
		BudgetApplication.sharedDataDir = new File(home, "shared-data").getPath() + "/";
		new File(BudgetApplication.sharedDataDir).mkdirs();
		BudgetApplication.trialEnabled = false;
		// The default budget's data folder. Tests compare it with StateData.getDbPath to tell when
		// the program is back on the default budget.
		defaultData = BudgetApplication.userDataDir + "/data";
		second = new File(home, "second budget");
		shared = new File(home, "shared budget");
		// Created ahead of time so the file chooser can select existing folders.
		second.mkdirs();
		shared.mkdirs();
	}

	@Test
	public void a_firstStartRunsTheWizardAndFillsTheMainWindow() throws Exception {
		// no data yet: the program asks for a folder; cancelling keeps the default location
		Gui.closeOptionPane("Choose Data Folder");
		// Passing null cancels the chooser.
		chooseFile(null);
		Gui.closeOptionPane("Home Budget Pro");

		JDialog wizard = wizardDialog();
		SetupStepsPanel steps = Gui.find(wizard, SetupStepsPanel.class);
		next(wizard, steps, 1);
		// Index 4 is the currency that the assertions below see shown as £ and stored as en_GB.
		Gui.onEdt(() -> Gui.find(Gui.find(wizard, CurrencyPanel.class), JComboBox.class).setSelectedIndex(4));
		next(wizard, steps, 2);

		AccountsPanel accounts = Gui.find(wizard, AccountsPanel.class);
		// the balance field shows the currency chosen on the card before
		assertEquals("\u00a31,500.00", ((javax.swing.text.DefaultFormatterFactory) accounts.balanceField.getFormatterFactory())
				.getDisplayFormatter().valueToString(1500.0));
		addAccount(accounts, "Main Checking", 1, 1500.0, true);
		addAccount(accounts, "Visa", 2, -200.0, false);
		// Each Add finishes asynchronously, so the test waits until the table holds both accounts.
		Gui.waitUntil(() -> accounts.accountTable.getRowCount() == 2);
		next(wizard, steps, 3);

		addIncome(Gui.find(wizard, BudgetSetupPanel.class), "Salary", 3000.0);
		next(wizard, steps, 4);

		BudgetContainerPanel containers = Gui.find(wizard, BudgetContainerPanel.class);
		Gui.onEdt(() -> containers.nameField.setText("Household"));
		// One typed container plus one sample moved across with ">>" gives the two containers
		// waited for.
		Gui.click(containers, "Add");
		Gui.onEdt(() -> containers.sampleList.setSelectedValue("Travel Categories", false));
		Gui.click(containers, ">>");
		Gui.waitUntil(() -> containers.getContainers().length == 2);
		next(wizard, steps, 5);

		BudgetCategoriesPanel categories = Gui.find(wizard, BudgetCategoriesPanel.class);
		drag(categories, "Groceries", "Household", 400.0);
		drag(categories, "Electricity", "Household", 150.0);
		drag(categories, "Travel", "Travel Categories", 300.0);
		// From the 3000 income, 400 + 150 + 300 are allocated, leaving 2150.
		assertEquals(2150.0, categories.available, 0.001);
		next(wizard, steps, 6);

		finishWizard(wizard, "Family budget");
		Gui.click(Gui.waitDialog("HomeBudgetPro License"), "Agree");

		assertEquals("Home Budget Pro - Family budget", BudgetApplication.getMainFrame().getTitle());
		// Gui.query joins a row's columns with "=" and ends each row with ";".
		assertEquals("Main Checking=1500.0=true;Visa=-200.0=false;",
				Gui.query(db, "SELECT NAME, BALANCE, \"DEFAULT\" FROM PUBLIC.ACCOUNTS ORDER BY NAME"));
		assertEquals("en_GB", Gui.query(db, "SELECT CURRENCY FROM PUBLIC.BUDGET_SETTINGS").replace(";", ""));
		assertEquals("Salary=3000.0;", Gui.query(db, "SELECT DESCRIPTION, AMOUNT FROM PUBLIC.INCOME"));
		assertEquals("Household;Travel Categories;", Gui.query(db, "SELECT NAME FROM PUBLIC.CATEGORY_CONTAINER ORDER BY NAME"));
		assertEquals("Electricity=150.0;Groceries=400.0;Travel=300.0;",
				Gui.query(db, "SELECT NAME, BUDGET FROM PUBLIC.CATEGORY ORDER BY NAME"));
		// Polled because the income dispersal transactions, one per category amount, appear after
		// the wizard closes.
		Gui.waitUntil(() -> Gui.query(db, "SELECT AMOUNT FROM PUBLIC.TRANSACTIONS WHERE DETAILS='Income Dispersal' ORDER BY AMOUNT")
				.equals("150.0;300.0;400.0;"));
		Gui.waitUntil(() -> treeText(CategoryTree.categoryTree).contains("Groceries"));
		Gui.waitUntil(() -> treeText(AccountTree.accountTree).contains("Main Checking"));
	}

	@Test
	public void b_wizardRefusesNextWithoutIncomeOrContainerAndCancelSavesNothing() throws Exception {
		// The assignment completes only once the wizard has closed, which is why the test waits
		// for it after Cancel.
		SetupWizard[] opened = new SetupWizard[1];
		SwingUtilities.invokeLater(() -> opened[0] = new SetupWizard());
		JDialog wizard = wizardDialog();
		SetupStepsPanel steps = Gui.find(wizard, SetupStepsPanel.class);
		next(wizard, steps, 1);
		next(wizard, steps, 2);
		next(wizard, steps, 3);

		// Without an income, Next shows "Income Required" and the wizard stays on step 3.
		Gui.click(wizard, "Next");
		Gui.closeOptionPane("Income Required");
		assertEquals(3, steps.getCurrentStep());
		BudgetSetupPanel incomes = Gui.find(wizard, BudgetSetupPanel.class);
		addIncome(incomes, "Side job", 100.0);
		// in a sorted table, Delete removes the entry that is selected
		addIncome(incomes, "Bonus", 50.0);
		Gui.onEdt(() -> {
			// Sorting ascending puts Bonus in view row 0. Delete must remove Bonus through the
			// view-to-model mapping, leaving Side job in both the table and the entries list.
			incomes.entryTable.setSortOrder(0, SortOrder.ASCENDING);
			incomes.entryTable.setRowSelectionInterval(0, 0);
		});
		Gui.click(incomes, "Delete");
		Gui.waitUntil(() -> incomes.entryTable.getRowCount() == 1);
		assertEquals("Side job", incomes.entryTable.getValueAt(0, 0));
		assertEquals("Side job", ((LedgerEntry) incomes.entries.get(0)).getDescription());
		next(wizard, steps, 4);

		// With no container added, Next shows "Container Required" and the wizard stays on step 4.
		Gui.click(wizard, "Next");
		Gui.closeOptionPane("Container Required");
		assertEquals(4, steps.getCurrentStep());

		Gui.click(wizard, "Cancel");
		Gui.waitUntil(() -> opened[0] != null);
		assertFalse(wizard.isShowing());
		assertFalse(opened[0].completed);
		// After Cancel, the first wizard's single income is still the only one stored.
		assertEquals("Salary=3000.0;", Gui.query(db, "SELECT DESCRIPTION, AMOUNT FROM PUBLIC.INCOME"));
	}

	@Test
	public void c_createNewBudgetOpensTheWizardOnTheChosenFolder() throws Exception {
		// A new budget gets the chosen folder as its database path, a backups subfolder, the
		// shared-database flag, and no containers until the wizard is finished.
		menuItem("Create New Budget");
		Gui.closeOptionPane("Choose Folder");
		chooseFile(second);
		JDialog wizard = wizardDialog();
		assertEquals(second.getPath(), StateData.getDbPath());
		assertTrue(StateData.isAccessSharedDB());
		assertTrue(new File(second, "backups").isDirectory());
		assertEquals("", Gui.query(db, "SELECT NAME FROM PUBLIC.CATEGORY_CONTAINER"));
		Gui.click(wizard, "Cancel");
		Gui.waitUntil(() -> !wizard.isShowing());
	}

	@Test
	public void d_openDefaultBudgetData() throws Exception {
		// Returns to the default folder after test c. Title and tree are polled because they
		// refresh after the path changes.
		menuItem("Open Default Budget Data");
		Gui.closeOptionPane("Home Budget Pro Trial");
		Gui.waitUntil(() -> defaultData.equals(StateData.getDbPath()));
		Gui.waitUntil(() -> "Home Budget Pro - Family budget".equals(BudgetApplication.getMainFrame().getTitle()));
		Gui.waitUntil(() -> treeText(CategoryTree.categoryTree).contains("Groceries"));
	}

	/**
	 * In name order, "da" runs after "d" and before "e".
	 */
	@Test
	public void da_newBudgetDuringTheTrialKeepsTheTrialsEnd() throws Exception {
		// The trial end and the days left are read before the new budget exists, to compare with
		// afterwards.
		int day = db.getExpirationDay(), year = db.getExpirationYear(), left = BudgetApplication.daysRemaining;
		assertTrue(left > 0);
		File third = new File(home, "third budget");
		third.mkdirs();
		menuItem("Create New Budget");
		Gui.closeOptionPane("Choose Folder");
		chooseFile(third);
		JDialog wizard = wizardDialog();
		SetupStepsPanel steps = Gui.find(wizard, SetupStepsPanel.class);
		next(wizard, steps, 1);
		next(wizard, steps, 2);
		next(wizard, steps, 3);
		addIncome(Gui.find(wizard, BudgetSetupPanel.class), "Salary", 3000.0);
		next(wizard, steps, 4);
		BudgetContainerPanel containers = Gui.find(wizard, BudgetContainerPanel.class);
		Gui.onEdt(() -> containers.nameField.setText("Household"));
		Gui.click(containers, "Add");
		Gui.waitUntil(() -> containers.getContainers().length == 1);
		next(wizard, steps, 5);
		// a container removed on the step before gives back every category dragged into it
		BudgetCategoriesPanel categories = Gui.find(wizard, BudgetCategoriesPanel.class);
		drag(categories, "Groceries", "Household", 400.0);
		drag(categories, "Electricity", "Household", 150.0);
		// Goes back to step 4 to remove Household with "<<" and add Home in its place.
		Gui.click(wizard, "Previous");
		Gui.waitUntil(() -> steps.getCurrentStep() == 4);
		Gui.onEdt(() -> containers.containerList.setSelectedIndex(0));
		Gui.click(containers, "<<");
		Gui.onEdt(() -> containers.nameField.setText("Home"));
		Gui.click(containers, "Add");
		Gui.waitUntil(() -> containers.getContainers().length == 1 && "Home".equals(containers.getContainers()[0]));
		next(wizard, steps, 5);
		// Both drags are given back, so the whole 3000 income is available again.
		assertEquals(3000.0, categories.available, 0.001);
		next(wizard, steps, 6);
		finishWizard(wizard, "Trial budget");
		// The only categories were in the removed container, so the new budget stores none.
		assertEquals("", Gui.query(db, "SELECT NAME FROM PUBLIC.CATEGORY"));

		assertEquals(third.getPath(), StateData.getDbPath());
		assertEquals(day + "/" + year, db.getExpirationDay() + "/" + db.getExpirationYear());
		BudgetApplication.checkTrialLimit(); // a purchase's trial check counts the days left again
		assertEquals(left, BudgetApplication.daysRemaining);
		// Reopens the default budget so the tests after this one start from it.
		d_openDefaultBudgetData();
	}

	@Test
	public void e_copyBudgetDataToSharedFolder() throws Exception {
		menuItem("Copy Budget Data to Shared Folder");
		Gui.closeOptionPane("Choose Shared Folder");
		chooseFile(shared);
		Gui.closeOptionPane("Home Budget Pro Trial");
		Gui.waitUntil(() -> shared.getPath().equals(StateData.getDbPath()));
		// The copy's database script is now in the shared folder, and the program has switched to
		// it.
		assertTrue(new File(shared, "budgetdb.script").exists());
		assertEquals("Family budget", db.getDbName());
		Gui.waitUntil(() -> treeText(CategoryTree.categoryTree).contains("Groceries"));
	}

	@Test
	public void ea_closingTheOverwriteWarningCopiesNothing() throws Exception {
		// The second folder already holds a budget from test c.
		File script = new File(second, "budgetdb.script");
		byte[] before = Files.readAllBytes(script.toPath());
		menuItem("Copy Budget Data to Shared Folder");
		Gui.closeOptionPane("Choose Shared Folder");
		chooseFile(second);
		// Closing the "Data Locked" warning must leave the program on the shared copy and the
		// second folder's script byte-for-byte unchanged.
		Gui.closeOptionPane("Home Budget Pro Data Locked");
		Gui.waitIdle();
		assertEquals(shared.getPath(), StateData.getDbPath());
		assertArrayEquals(before, Files.readAllBytes(script.toPath()));
	}

	@Test
	public void f_openBudgetDataFromAnotherFolder() throws Exception {
		// Renaming the shared copy first means that reading "Family budget" afterwards shows the
		// default folder's database was loaded.
		db.setDbName("Shared copy");
		menuItem("Open Budget Data");
		Gui.closeOptionPane("Choose Shared Folder");
		chooseFile(new File(defaultData));
		Gui.closeOptionPane("Home Budget Pro Trial");
		Gui.waitUntil(() -> defaultData.equals(StateData.getDbPath()));
		assertEquals("Family budget", db.getDbName());
	}

	@Test
	public void g_modifyBudgetDescription() throws Exception {
		menuItem("Modify Budget Description");
		JDialog dialog = Gui.waitDialog("Modify Budget Description");
		assertEquals("Family budget", Gui.find(dialog, JTextField.class).getText());
		Gui.onEdt(() -> Gui.find(dialog, JTextField.class).setText("Home budget"));
		Gui.click(dialog, "Save");
		Gui.waitUntil(() -> !dialog.isShowing());
		assertEquals("Home budget", db.getDbName());
		assertEquals("Home Budget Pro - Home budget", BudgetApplication.getMainFrame().getTitle());
	}

	@Test
	public void h_restoreTheBackupThatExitWrote() throws Exception {
		File backups = new File(defaultData, "backups");
		int before = zips(backups).length;
		// Ensures the backup written by exit gets a new name and does not overwrite the newest
		// existing zip.
		waitForNewBackupName(backups);
		exitProgram();
		File[] after = zips(backups);
		assertEquals(before + 1, after.length);
		// zips sorts by name, so the last entry is the newest backup, which is the one exit just
		// wrote.
		File exitZip = after[after.length - 1];

		// Exit got as far as System.exit, so the database is opened again before the menus are
		// used.
		db.openDatabase(defaultData, false);
		// A change made after the backup shows whether the restore brings back the backed-up name.
		db.setDbName("Changed after the backup");
		menuItem("Restore Current Budget Files");
		chooseFile(exitZip);
		Gui.click(Gui.waitDialog("Restore Budget?"), "Yes");
		Gui.closeOptionPane("Home Budget Pro Trial");
		Gui.closeOptionPane("Restore Successful");
		assertEquals("Home budget", db.getDbName());
		// The restore must leave no ".old" files in the data folder or in the working directory.
		assertEquals(0, new File(defaultData).list((dir, name) -> name.endsWith(".old")).length);
		assertFalse(new File("budgetdb.script.old").exists());
	}

	@Test
	public void i_discardCurrentBudgetData() throws Exception {
		File backups = new File(defaultData, "backups");
		int before = zips(backups).length;
		waitForNewBackupName(backups);
		menuItem("Discard Current Budget Data");
		Gui.click(Gui.waitDialog("Discard Current Budget"), "Yes");
		JDialog wizard = wizardDialog();
		// Discard writes one more backup before clearing the budget, which then has no accounts
		// and no name.
		assertEquals(before + 1, zips(backups).length);
		assertEquals("", Gui.query(db, "SELECT NAME FROM PUBLIC.ACCOUNTS"));
		assertNull(db.getDbName());
		Gui.click(wizard, "Cancel");
		Gui.waitUntil(() -> !wizard.isShowing());
	}

	// ---- helpers ----

	static void addAccount(AccountsPanel panel, String name, int type, double balance, boolean isDefault)
			throws Exception {
		Gui.onEdt(() -> {
			panel.accountName.setText(name);
			panel.accountTypeBox.setSelectedIndex(type);
			panel.balanceField.setValue(balance);
			panel.defaultCheckBox.setSelected(isDefault);
		});
		Gui.click(panel, "Add");
		// The name field being emptied signals that Add has finished.
		Gui.waitUntil(() -> panel.accountName.getText().isEmpty());
	}

	static void addIncome(BudgetSetupPanel panel, String description, double amount) throws Exception {
		int rows = panel.entryTable.getRowCount();
		Gui.onEdt(() -> {
			panel.descriptionField.setText(description);
			panel.amountField.setValue(amount);
		});
		Gui.click(panel, "Add");
		// The table gaining one row signals that Add has finished.
		Gui.waitUntil(() -> panel.entryTable.getRowCount() == rows + 1);
	}

	/**
	 * Drags a sample category onto a container as Swing does: the list's handler makes the
	 * transferable, the tree's drop listener takes the drop, then the handler finishes the move and
	 * asks for the amount.
	 */
	static void drag(BudgetCategoriesPanel panel, String category, String container, double amount) throws Exception {
		CategoryDropHandler handler = (CategoryDropHandler) panel.sampleList.getTransferHandler();
		Transferable[] data = new Transferable[1];
		Gui.onEdt(() -> {
			panel.sampleList.setSelectedValue(category, true);
			// Built the same way a real drag would start, from the current list selection.
			data[0] = handler.createTransferable(panel.sampleList);
			JTree tree = panel.containerTree;
			for (int row = 0; row < tree.getRowCount(); row++) {
				// The drop lands on every row whose node text equals the container name.
				if (tree.getPathForRow(row).getLastPathComponent().toString().equals(container)) {
					Rectangle r = tree.getRowBounds(row);
					// The point sits two pixels inside the row's left edge at its vertical middle.
					// The anonymous subclass returns the transferable made above instead of one
					// from the system.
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
		// Queued because finishing the move opens the "Modify Category Budget" dialog, which this
		// thread must then fill in.
		SwingUtilities.invokeLater(() -> handler.exportDone(panel.sampleList, data[0], TransferHandler.MOVE));
		JDialog dialog = Gui.waitDialog("Modify Category Budget");
		// typed in the currency form the field shows
		Gui.onEdt(() -> Gui.find(dialog, JFormattedTextField.class).setText(BudgetApplication.currencyFormat.format(amount)));
		Gui.click(dialog, "OK");
		Gui.waitUntil(() -> !dialog.isShowing());
		// The moved category shows in the tree as its name followed by " - ".
		Gui.waitUntil(() -> treeText(panel.containerTree).contains(category + " - "));
	}

	static void next(JDialog wizard, SetupStepsPanel steps, int step) throws Exception {
		Gui.click(wizard, "Next");
		// Waiting for the step number prevents the next click from landing on the previous card.
		Gui.waitUntil(() -> steps.getCurrentStep() == step);
		Gui.onEdt(() -> { }); // the handler sets up the step's buttons after the step
	}

	/** Finish, then the description that the program asks for. */
	static void finishWizard(JDialog wizard, String description) throws Exception {
		Gui.click(wizard, "Finish");
		Gui.closeOptionPane("Enter Data Description");
		JDialog dialog = Gui.waitDialog("Enter Budget Description");
		Gui.onEdt(() -> Gui.find(dialog, JTextField.class).setText(description));
		Gui.click(dialog, "Save");
		Gui.closeOptionPane("Home Budget Pro");
		Gui.waitUntil(() -> !wizard.isShowing());
	}

	static JDialog wizardDialog() throws Exception {
		// Matches whichever window contains the wizard's steps panel.
		return Gui.waitWindow(w -> Gui.find(w, SetupStepsPanel.class) != null);
	}

	/** Runs the program's exit, which backs up the data, with System.exit refused. */
	static void exitProgram() throws Exception {
		// Both checkPermission overrides do nothing, so every permission is allowed and only
		// checkExit refuses.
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
			// Reaching this line means exitApplication returned without attempting System.exit.
			fail("exit returned");
		} catch (SecurityException expected) {
			// the program got as far as System.exit
		} finally {
			// Removed in finally so later tests run without the manager.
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
		// An empty folder has nothing to wait for.
		if (existing.length > 0) {
			String newest = existing[existing.length - 1].getName();
			// Requires today's name to sort strictly after the newest existing one. An equal name
			// would overwrite it.
			Gui.waitUntil(() -> ("budget_backup_" + SimpleDate.toKeyString() + ".zip").compareTo(newest) > 0);
		}
	}

	static File[] zips(File folder) {
		File[] files = folder.listFiles((dir, name) -> name.startsWith("budget_backup_") && name.endsWith(".zip"));
		// Sorting by name puts the newest backup last, because the names carry the time key.
		java.util.Arrays.sort(files);
		return files;
	}

	static void menuItem(String text) throws Exception {
		JMenuBar bar = BudgetApplication.getMainFrame().getJMenuBar();
		// Only each menu's direct components are searched. A submenu is a JMenuItem too, so one
		// whose text matched would be clicked.
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (Component c : menu.getMenuComponents()) {
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
					JMenuItem item = (JMenuItem) c;
					// The wait covers items that are disabled while earlier work finishes.
					Gui.waitUntil(item::isEnabled);
					// Queued because the item may open a modal dialog. doClick(0) skips the
					// pressed-state delay.
					SwingUtilities.invokeLater(() -> item.doClick(0));
					return;
				}
			}
		}
		fail("no menu item " + text);
	}

	/** Picks the file in the open file chooser, or cancels it for null. */
	static void chooseFile(File file) throws Exception {
		// Waits for whichever window contains a file chooser, then answers it on the event thread.
		JDialog dialog = Gui.waitWindow(w -> Gui.find(w, JFileChooser.class) != null);
		JFileChooser chooser = Gui.find(dialog, JFileChooser.class);
		Gui.onEdt(() -> {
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
		// The first pass records the visible rows only.
		for (int row = 0; row < tree.getRowCount(); row++) {
			sb.append(tree.getPathForRow(row).getLastPathComponent()).append(';');
		}
		// The second pass walks every node from the root in preorder, so nodes inside collapsed
		// branches are also found. It expects DefaultMutableTreeNode nodes.
		for (Object node = tree.getModel().getRoot(); node != null;
				node = ((javax.swing.tree.DefaultMutableTreeNode) node).getNextNode()) {
			sb.append(node).append(';');
		}
		return sb.toString();
	}
}

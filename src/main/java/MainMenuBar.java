/*
 * Builds the application's menu bar from mostly static JMenuItem fields, each wrapping an Action,
 * and lets other code switch those items on and off through static methods. The constructor
 * assembles the File, Actions, Tools, View, Reports and Help menus and ends by disabling every
 * budget-dependent item. Several static fields are only assigned in the constructor, so the static
 * setters and getters need a constructed bar first. openBudgetFolder backs up the current data,
 * resets the views, points StateData at the new folder, opens and patches its database and reloads
 * everything. chooseSharedFolder validates a folder before handing it to openBudgetFolder.
 */
import java.awt.FileDialog;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.SQLException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * The main menu bar of the application.
 */
public class MainMenuBar
	extends JMenuBar
{
	/**
	 * Package-visible and shared by all static methods here, including the error path of
	 * openBudgetFolder.
	 */
	static Logger											logger						= Logger.getLogger(MainMenuBar.class);

	/**
	 * Assigned in the constructor; it holds folderWatcherConfigItem only when the watcher check
	 * box was selected at build time.
	 */
	static JMenu											toolsMenu;

	/**
	 * Assigned in the constructor and used by showPaychecksItem, so that method needs a
	 * constructed bar.
	 */
	private static JMenu									actionsMenu;
	/**
	 * Starts disabled and is switched through setAddCategoryEnabled or setMenuEnabled.
	 */
	private static final JMenuItem							addCategoryItem				=
															new JMenuItem(new RefreshAction("Add Category"));
	/**
	 * setMenuEnabled only ever turns this item off, so setDeleteCategoryEnabled is the only way it
	 * becomes enabled again.
	 */
	private static final JMenuItem							deleteCategoryItem			=
															new JMenuItem(new MainMenuDeleteCategoryAction("Delete Category"));
	private static final JMenuItem							addCategoryContainerItem	=
															new JMenuItem(new AddAction("Add Category Container"));
	private static final JMenuItem							addPurchaseItem				=
															new JMenuItem(new AddPurchaseMenuAction("Add Purchase"));
	private static final JMenuItem							searchPurchasesItem			=
															new JMenuItem(new SearchPurchasesAction("Search Purchases"));
	private static final JMenuItem							addIncomeItem				=
															new JMenuItem(new LaunchWindowAction("Add/Change Income"));
	private static final JMenuItem							addAccountItem				=
															new JMenuItem(new AddTransactionAction("Add Account"));
	private static final JMenuItem							restoreItem					=
															new JMenuItem(new BackupRestoreAction("Restore Current Budget Files"));
	private static final JMenuItem							discardItem					=
															new JMenuItem(new DiscardBudgetAction("Discard Current Budget Data"));
	private static final JMenuItem							showDownloadedItem			=
															new JMenuItem(new OpenAction("Show Downloaded Purchases"));
	private static final JMenuItem							downloadNewItem				=
															new JMenuItem(new RunReportAction("Download New Purchases"));
	private static final JMenuItem							downloadPreviousItem		=
															new JMenuItem(new DownloadPreviousPurchasesAction("Download Previous Purchases"));
	private static final JMenuItem							manageStoreAliasesItem		=
															new JMenuItem(new ManageStoreAliasesAction("Manage Store Aliases"));
	private static final JMenuItem							manageAccountAliasesItem	=
															new JMenuItem(new ManageAliasesAction("Manage Account Aliases"));
	private static final JMenuItem							importQfxItem				=
															new JMenuItem(new ImportFileAction("Import Transactions via QFX File"));

	/**
	 * Package-visible; setMenuEnabled enables or disables it even when it was never added to the
	 * Tools menu.
	 */
	static final JMenuItem									folderWatcherConfigItem		=
															new JMenuItem(new OpenFrameAction("Configure Folder Watcher"));

	/**
	 * Added to the Actions menu hidden; its visibility then follows setMenuEnabled(true),
	 * showPaychecksItem and hidePaychecksItem.
	 */
	private static final JMenuItem							paychecksItem				=
															new JMenuItem(new NewBudgetAction("Add/Change Paychecks"));
	private static final JMenuItem							recurringExpensesItem		=
															new JMenuItem(new LaunchAction("Manage Recurring Expenses"));
	private static final JMenuItem							copyToSharedItem			=
															new JMenuItem(new ShareFolderAction("Copy Budget Data to Shared Folder"));

	private static final JMenuItem							openBudgetItem				= new JMenuItem(new OpenBudgetDataAction("Open Budget Data"));
	private static final JMenuItem							openDefaultBudgetItem		=
															new JMenuItem(new OpenBudgetAction("Open Default Budget Data"));

	private static final JMenuItem							helpItem					=
															new JMenuItem(new HelpAction("Home Budget Pro Help"));

	// reports menu items
	private static final JMenuItem							expensesSummaryItem			=
															new JMenuItem(new ExpensesSummaryAction("Expenses Summary"));
	private static final JMenuItem							budgetSummaryItem			= new JMenuItem(new ReportAction("Budget Summary"));
	private static final JMenuItem							businessReportItem			=
															new JMenuItem(new BusinessSummaryAction("Business Expense Report"));

	// built but not added to any menu
	static
	{
		// Static initializers run in textual order, so this item and its action are built between
		// the neighbouring field initializers, and the item is not kept in any field.
		new JMenuItem(new AddEntryAction("Create Custom Report"));
	}

	private static final JMenuItem							createBudgetItem			=
															new JMenuItem(new CreateNewBudgetAction("Create New Budget"));
	private static final JMenuItem							modifyDescriptionItem		=
															new JMenuItem(new OpenModuleAction("Modify Budget Description"));
	private static final JMenuItem							aboutItem					=
															new JMenuItem(new AboutAction("About Home Budget Pro"));

	// built but not added to any menu
	static
	{
		// Also runs in textual order during class initialization, and the item it creates is not
		// stored.
		new JMenuItem(new OpenWindowAction("Show Category Summary"));
	}

	private static final JMenuItem							importStoreAliasesItem		=
															new JMenuItem(new ImportAliasesAction("Import Store Aliases"));
	private static final JMenuItem							categorySummaryReportItem	=
															new JMenuItem(new ShowCategorySummaryAction("Category Summary Report"));
	/**
	 * Assigned only in the constructor; setMenuEnabled dereferences it, so calling setMenuEnabled
	 * before a bar exists throws NullPointerException.
	 */
	private static JMenuItem								searchTransactionsItem;
	/**
	 * Same rule as searchTransactionsItem: null until the constructor runs, yet read by
	 * setMenuEnabled.
	 */
	private static JMenuItem								disperseIncomeItem;

	/**
	 * Selection is seeded from StateData and read back by isShowTransfers.
	 */
	static JCheckBoxMenuItem								showTransfersItem;
	/**
	 * Seeded from StateData and read by isShowTransfersAndDeposits; it shares its item listener
	 * with showTransfersItem.
	 */
	static JCheckBoxMenuItem								showTransfersDepositsItem;
	/**
	 * Has no listener here; its state is only read back through isDownloadAtStartup.
	 */
	private static JCheckBoxMenuItem						downloadAtStartupItem;
	static JCheckBoxMenuItem								folderWatcherItem;
	/**
	 * One listener instance serves both transfer check boxes.
	 */
	private static SplitPanelToggleListener					transferFilterListener		= new SplitPanelToggleListener();
	private static MenuToggleListener						folderWatcherListener		= new MenuToggleListener();

	/**
	 * Builds all menus of the menu bar.
	 */
	public MainMenuBar()
	{
		JMenu menu = null;

		// The new BudgetDatabase instance is not kept; only its constructor's work takes place.
		new BudgetDatabase();

		// File Menu
		menu = new JMenu("File");
		menu.add(createBudgetItem);
		menu.add(openBudgetItem);
		menu.add(openDefaultBudgetItem);
		menu.add(copyToSharedItem);
		menu.addSeparator();
		menu.add(modifyDescriptionItem);
		menu.addSeparator();
		menu.add(restoreItem);
		menu.add(discardItem);
		menu.addSeparator();
		menu.add(new JMenuItem(new ExitAction("Exit")));
		add(menu);

		// Actions Menu
		actionsMenu = new JMenu("Actions");
		actionsMenu.add(addCategoryContainerItem);
		// Disabled until the current selection allows adding a category; the setMenuEnabled(false)
		// at the end of the constructor disables it again anyway.
		addCategoryItem.setEnabled(false);
		actionsMenu.add(addCategoryItem);

		deleteCategoryItem.setEnabled(false);
		actionsMenu.add(deleteCategoryItem);

		actionsMenu.addSeparator();

		actionsMenu.add(addIncomeItem);

		// Created per construction rather than as a static final field, which is why
		// setMenuEnabled needs the constructor to have run.
		disperseIncomeItem = new JMenuItem(new OpenDashboardAction("Disperse Income"));
		actionsMenu.add(disperseIncomeItem);

		actionsMenu.add(paychecksItem);

		// The item is in the menu from here on; later code only toggles its visibility or
		// re-inserts it.
		paychecksItem.setVisible(false);

		actionsMenu.addSeparator();
		actionsMenu.add(addPurchaseItem);
		actionsMenu.addSeparator();
		actionsMenu.add(importQfxItem);

		downloadAtStartupItem = new JCheckBoxMenuItem("Download Purchases at Startup");
		// Initial state comes from the saved settings, so the choice persists between runs only
		// through StateData.
		downloadAtStartupItem.setSelected(StateData.isAutoDownloadTransactions());
		actionsMenu.add(downloadPreviousItem);
		actionsMenu.add(downloadNewItem);
		actionsMenu.add(downloadAtStartupItem);

		// Starts disabled and is re-enabled through setShowDownloadedEnabled or
		// setMenuEnabled(true).
		showDownloadedItem.setEnabled(false);
		actionsMenu.add(showDownloadedItem);
		actionsMenu.addSeparator();

		actionsMenu.add(addAccountItem);
		add(actionsMenu);

		// Tools Menu
		toolsMenu = new JMenu("Tools");
		JMenuItem calculatorItem = new JMenuItem(new CalculatorLaunchAction("Calculator"));

		// Ctrl+Shift+C opens the calculator; the false argument makes the stroke fire on key press
		// rather than on release.
		calculatorItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, false));
		toolsMenu.add(calculatorItem);
		toolsMenu.add(searchPurchasesItem);

		searchTransactionsItem = new JMenuItem(new NewItemAction("Search Transactions"));
		toolsMenu.add(searchTransactionsItem);
		toolsMenu.add(manageStoreAliasesItem);
		toolsMenu.add(importStoreAliasesItem);
		toolsMenu.add(manageAccountAliasesItem);
		toolsMenu.add(recurringExpensesItem);

		folderWatcherItem = new JCheckBoxMenuItem("Start Import Folder Watcher");
		// The selection is set before the listener is attached, so restoring the saved state does
		// not trigger the listener.
		folderWatcherItem.setSelected(StateData.isStartFolderWatcher());
		folderWatcherItem.addItemListener(folderWatcherListener);

		toolsMenu.add(folderWatcherItem);

		// The configuration entry is only added when the watcher was selected at build time.
		if (folderWatcherItem.isSelected()) toolsMenu.add(folderWatcherConfigItem);

		add(toolsMenu);

		JMenu viewMenu = new JMenu("View");

		// Category
		JMenu categoryMenu = new JMenu("Category");

		showTransfersItem = new JCheckBoxMenuItem("Show Transfers");
		showTransfersItem.setSelected(StateData.isCatShowTransfers());
		// As with the watcher, the listener is attached only after the saved state is applied, so
		// startup fires no toggle.
		showTransfersItem.addItemListener(transferFilterListener);

		categoryMenu.add(showTransfersItem);
		viewMenu.add(categoryMenu);

		// Account
		JMenu accountMenu = new JMenu("Account");

		showTransfersDepositsItem = new JCheckBoxMenuItem("Show Transfers and Deposits");
		showTransfersDepositsItem.setSelected(StateData.isAcctShowTransfers());
		// Shares transferFilterListener with the category check box and, like it, is seeded before
		// the listener is added.
		showTransfersDepositsItem.addItemListener(transferFilterListener);

		accountMenu.add(showTransfersDepositsItem);
		viewMenu.add(accountMenu);
		add(viewMenu);

		// Reports menu
		JMenu reportsMenu = new JMenu("Reports");
		reportsMenu.add(expensesSummaryItem);
		reportsMenu.add(budgetSummaryItem);
		reportsMenu.add(businessReportItem);
		reportsMenu.add(categorySummaryReportItem);
		add(reportsMenu);

		JMenu helpMenu = new JMenu("Help");
		helpMenu.add(aboutItem);
		helpMenu.add(helpItem);
		helpMenu.add(new JMenuItem(new OpenReportAction2("Show License Agreement")));
		helpMenu.add(new JMenuItem(new OpenReportWindowAction("Enter Registration Code")));
		add(helpMenu);

		// Every budget-dependent item starts disabled until a budget is opened and
		// setMenuEnabled(true) is called.
		setMenuEnabled(false);
	}

	/**
	 * This method will insert the paychecks menu item into the Actions menu.
	 */
	public static void showPaychecksItem()
	{
		// JPopupMenu.insert re-adds the items from index 5 on, so the item stays right after
		// Disperse Income.
		actionsMenu.insert(paychecksItem, 5);
		// The constructor hid the item, so it is made visible here.
		paychecksItem.setVisible(true);
	}

	/**
	 * This method will remove the menu item at the paychecks position of the Actions menu.
	 */
	public static void hidePaychecksItem()
	{
		// The item stays in the menu (the constructor added it), so it is only hidden; index 5
		// holds Disperse Income.
		paychecksItem.setVisible(false);
	}

	/**
	 * This method will disable menu items depending on whether or not a budget is active.
	 * 
	 * @param enable
	 */
	public static void setMenuEnabled(boolean enable)
	{
		// Applied to the fixed set of budget-dependent items; the check box items and Help entries
		// keep their state except folderWatcherItem.
		addCategoryItem.setEnabled(enable);

		// On enable the delete item keeps its current state, because whether it applies depends on
		// the selected category.
		if (!enable) deleteCategoryItem.setEnabled(enable);

		addCategoryContainerItem.setEnabled(enable);
		addPurchaseItem.setEnabled(enable);
		searchPurchasesItem.setEnabled(enable);
		addIncomeItem.setEnabled(enable);
		addAccountItem.setEnabled(enable);
		restoreItem.setEnabled(enable);
		discardItem.setEnabled(enable);
		showDownloadedItem.setEnabled(enable);
		downloadNewItem.setEnabled(enable);
		downloadPreviousItem.setEnabled(enable);
		manageStoreAliasesItem.setEnabled(enable);
		importStoreAliasesItem.setEnabled(enable);
		manageAccountAliasesItem.setEnabled(enable);
		importQfxItem.setEnabled(enable);
		// Toggled even when it is not in the Tools menu, so it is ready if the listener adds it
		// later.
		folderWatcherConfigItem.setEnabled(enable);
		// The enable flag is set first; the following line then decides whether the item is shown
		// at all.
		paychecksItem.setEnabled(enable);
		// An opened budget shows the paychecks item when its stored income is variable; IncomeUpdateTask
		// shows or hides it on later changes.
		if (enable) paychecksItem.setVisible(new BudgetDatabase().isVariableIncome());
		recurringExpensesItem.setEnabled(enable);
		expensesSummaryItem.setEnabled(enable);
		categorySummaryReportItem.setEnabled(enable);
		budgetSummaryItem.setEnabled(enable);
		businessReportItem.setEnabled(enable);
		searchTransactionsItem.setEnabled(enable);
		folderWatcherItem.setEnabled(enable);
		disperseIncomeItem.setEnabled(enable);
		copyToSharedItem.setEnabled(enable);
		modifyDescriptionItem.setEnabled(enable);
	}

	/**
	 * This method will enable/disable delete category.
	 * 
	 * @param enable
	 */
	public static void setDeleteCategoryEnabled(boolean enable)
	{
		deleteCategoryItem.setEnabled(enable);
	}

	/**
	 * This method will enable/disable add category based on current selection
	 * 
	 * @param enable
	 */
	public static void setAddCategoryEnabled(boolean enable)
	{
		addCategoryItem.setEnabled(enable);
	}

	public static boolean isShowTransfers()
	{
		return showTransfersItem.isSelected();
	}

	public static boolean isShowTransfersAndDeposits()
	{
		return showTransfersDepositsItem.isSelected();
	}

	public static boolean isDownloadAtStartup()
	{
		return downloadAtStartupItem.isSelected();
	}

	/**
	 * This method will return true if the folder watcher is selected.
	 * 
	 * @return
	 */
	public static boolean isFolderWatcherEnabled()
	{
		return folderWatcherItem.isSelected();
	}

	public static void setShowDownloadedEnabled(boolean state)
	{
		showDownloadedItem.setEnabled(state);
	}

	/**
	 * Lets the user pick a directory.
	 * 
	 * @return the chosen directory path, or null if none was chosen
	 */
	public static String chooseDirectory()
	{
		// Stays null when the user cancels either dialog.
		String directoryPath = null;

		// Outside Windows the native FileDialog is used; the system property makes it pick folders
		// instead of files.
		if (!PlatformUtil.isWindows())
		{
			// outside Windows, the native FileDialog is used to select directories
			System.setProperty("apple.awt.fileDialogForDirectories", "true");

			// The dialog is modal, so setVisible blocks until the user closes it.
			FileDialog fd = new FileDialog(BudgetApplication.getMainFrame());

			fd.setVisible(true);

			// The path is the parent directory plus the chosen folder name, e.g. "/data/" and
			// "shared" give "/data/shared"; a cancel leaves both parts null.
			if (fd.getDirectory() != null && fd.getFile() != null) directoryPath = fd.getDirectory() + fd.getFile();

		} else
		{
			// On Windows a Swing chooser restricted to directories is used instead.
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			int retval = chooser.showOpenDialog(BudgetApplication.getMainFrame());

			// Any result other than APPROVE_OPTION, such as cancel or error, leaves the path null.
			if (retval == JFileChooser.APPROVE_OPTION) directoryPath = chooser.getSelectedFile().getPath();
		}

		return directoryPath;
	}

	/**
	 * Backs up the current data and opens the budget data in the given folder.
	 * 
	 * @param path
	 */
	public static void openBudgetFolder(String path)
	{
		// The previous path and shared flag are kept so they can be restored if the new folder
		// fails to open.
		String oldDbPath = StateData.getDbPath();
		boolean oldAccessShared = StateData.isAccessSharedDB();
		// Marks whether openDatabase succeeded; the error handler uses it to decide whether to
		// restore the old settings.
		boolean opened = false;

		try
		{
			try
			{
				// Trial state is saved before switching data; a failure is only logged so the
				// switch still goes ahead.
				if (!BudgetApplication.isLicensed() && BudgetApplication.trialType != SortKey.DATE) BudgetApplication.saveTrialState();
			}
			catch (Exception e)
			{
				logger.error("Error saving num trial purchases", e);
			}

			// Backs up the data currently in use: the shared folder when one is active, otherwise
			// the local data folder, into a zip named from SimpleDate.toKeyString().
			if (StateData.isAccessSharedDB()) ZipUtil.zip2(StateData.getDbPath(), StateData.getDbPath() + "/backups/budget_backup_"
					+ SimpleDate.toKeyString() + ".zip", new ScriptFileFilter());
			else ZipUtil.zip2(BudgetApplication.userDataDir + "/data", BudgetApplication.userDataDir + "/backups/budget_backup_"
					+ SimpleDate.toKeyString() + ".zip", new ScriptFileFilter());

			// The category and account trees, main panel and status bar are cleared before
			// StateData points at the new folder.
			CategoryTree.clearCategories();
			AccountTree.clearAccounts();
			HomeFrame.showBlankPanel();
			StatusBar.clearLabels();

			// A new session starts with the new data, and the chosen folder is stored and always
			// marked shared.
			AppResources.sessionActive = true;
			AppResources.session = new SimpleDate();
			StateData.setDbPath(path);
			StateData.setAccessSharedDB(true);

			// refresh the UI
			BudgetApplication.refreshView();

			// opened is set only after openDatabase returns without an SQLException.
			BudgetDatabase db = new BudgetDatabase();
			db.openDatabase(path + "/", false);
			opened = true;

			// update usage info
			BudgetApplication.recordDataSize();
			// A backups folder is created in the new data folder so the next switch has a place to
			// write its zip.
			File dir = new File(path + "/backups");

			if (!dir.exists()) dir.mkdir();

			// Patches start at the version after the stored one, e.g. application version 7 with
			// database version 5 calls applySchemaPatches(6); equal or newer database versions get
			// no patches.
			int version = BudgetApplication.getVersion();
			int dbVersion = db.getDbVersion();

			if (version > dbVersion) db.applySchemaPatches(dbVersion + 1);

			// The currency locale is read from the opened database, so amounts display in that
			// budget's currency.
			BudgetApplication.setLocale(db.getCurrencyLocale());

			// Reloads the views from the new database, then enables the budget menu items and
			// initialises application data.
			CategoryTree.loadCategories();
			AccountTree.reloadAccountTree();
			GoalsPanel.reloadGoals();
			StatusBar.updateAvailableBudget();
			StatusBar.updateBudgetTotal();
			MainMenuBar.setMenuEnabled(true);
			BudgetApplication.initData();
		}
		catch (SQLException e)
		{
			// Only SQLException is handled here; the menus end up disabled whatever step failed.
			logger.error("Error opening budget folder " + path, e);
			// The old folder stays the saved one only when the new one could not be opened.
			if (!opened)
			{
				// Once the database was opened, the new path stays saved even if a later step
				// fails.
				StateData.setDbPath(oldDbPath);
				StateData.setAccessSharedDB(oldAccessShared);
			}
			MainMenuBar.setMenuEnabled(false);
			JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(), "The budget data in the selected folder could not be opened.",
					"Open Budget Data", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * This method will handle choosing a shared folder to connect to. It checks that the budget files exist
	 * and are not locked, and then opens them.
	 * 
	 */
	public static void chooseSharedFolder()
	{
		// The loop repeats only when the chosen folder lacks budget files; a lock or a successful
		// open returns, and a cancel breaks out.
		while (true)
		{
			JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(), "Select the directory/folder that contains the shared "
					+ "Home Budget Pro data.", "Choose Shared Folder", JOptionPane.INFORMATION_MESSAGE);

			String dirPath = chooseDirectory();

			// A null or empty path means the user cancelled, which ends the loop.
			if (dirPath != null && dirPath.length() > 0)
			{
				// The folder must contain the database's script file; a .lck file or a _LOCKED.txt
				// file named after the database counts as a lock.
				File scriptFile = new File(dirPath + "/" + BudgetApplication.databaseName + ".script");
				File lockFile = new File(dirPath + "/" + BudgetApplication.databaseName + ".lck");
				File lockFile2 = new File(dirPath + "/" + BudgetApplication.databaseName + "_LOCKED.txt");

				if (!scriptFile.exists()) JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(),
						"No Budget Files Exist In The Selected Directory!", "Invalid Path", JOptionPane.ERROR_MESSAGE);

				else if (lockFile.exists() || lockFile2.exists())
				{
					JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(), "The shared Home Budget Pro file that you are "
							+ "attempting to access are locked by another user.\nPlease try again later.", "File Locked",
							JOptionPane.WARNING_MESSAGE);

					return;
				} else
				{
					// The currently open database is shut down before switching: the shared path
					// if one is active, otherwise the local data folder.
					String oldPath = BudgetApplication.userDataDir + "/data/";

					if (StateData.isAccessSharedDB()) oldPath = StateData.getDbPath();

					BudgetDatabase.shutdownDatabase(oldPath);

					// openBudgetFolder does its own backup, reload and error reporting.
					MainMenuBar.openBudgetFolder(dirPath);

					return;
				}
			} else break;
		}
	}
}

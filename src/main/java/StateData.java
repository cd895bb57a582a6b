/*
 * Keeps window geometry, divider positions, pane expansion, column widths, selected tabs and
 * several flags in static fields, stored through one shared Properties object backed by
 * properties/statedata.properties in the user data directory. loadStateData parses keys into the
 * fields one after another, so a missing or malformed integer stops every later assignment, while
 * a missing boolean reads as false. saveStateData rereads the file, sets the keys for either the
 * main or the report frame, mostly from the live UI classes rather than from these fields, and
 * writes the whole file back. Setters change only the fields.
 */
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class StateData {
	private static Logger logger = Logger.getLogger(StateData.class);

	/**
	 * Load and save share this object, and loading merges into it without clearing it, so keys
	 * that a save does not set keep their values from the file or from an earlier load.
	 */
	private static Properties properties = new Properties();
	/**
	 * These four fields and maximized are overwritten from whichever frame saveStateData is given,
	 * for either report type, not only for the main frame.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int boundsX = 0;
	private static int boundsY = 0;
	private static boolean maximized = false;
	/**
	 * These fields are filled only by loadStateData; saveStateData writes the rep keys from the
	 * shared screen and bounds fields above. repMaximized starts true, so before a successful load
	 * the report frame counts as maximized.
	 */
	private static int repScreenWidth = 0;
	private static int repScreenHeight = 0;
	private static int repBoundsX = 0;
	private static int repBoundsY = 0;
	private static boolean repMaximized = true;

	/**
	 * These defaults stay in place until loadStateData parses a value for each key.
	 */
	private static int mainDivLoc = 325;
	private static int bottomDivLoc = 265;
	private static int topDivLoc = 475;
	private static int acctOverviewDivLoc = 325;
	private static boolean categoryExpanded = false;
	private static boolean accountsExpanded = false;
	private static boolean goalsExpanded = false;

	private static boolean catShowTransfers = false;
	private static int catSummaryDivLoc = 225;

	private static boolean acctShowTransfers = false;
	private static int acctSummaryDivLoc = 250;

	private static int cashSummaryDivLoc = 250;
	
	/**
	 * The lists stay null until loadStateData builds them. After a parse error, a list shorter
	 * than its table's column count is set back to null, so every caller of the getters must
	 * accept null.
	 */
	private static ArrayList<Integer> summaryColWidths = null;
	private static ArrayList<Integer> catTransferColWidths = null;
	private static ArrayList<Integer> acctSummaryColWidths = null;
	private static ArrayList<Integer> acctTransferColWidths = null;

	private static boolean autoDownloadTransactions = false;
	private static boolean startFolderWatcher = false;
	/**
	 * The empty string means no location. The getter turns it into null, and the setter and
	 * loadStateData turn null into it, so this field itself never holds null.
	 */
	private static String folderWatcherLocation = "";

	private static String regCode = null;
	/**
	 * Code can only switch these on through the enable methods, but loadStateData can set them
	 * back to false from the file.
	 */
	private static boolean hbpts = false;
	private static boolean hbprg = false;
	/**
	 * This stays true when the file has no showLicense key, because loadStateData parses the key
	 * only when it is present.
	 */
	private static boolean showLicense = true;

	private static int selectedGraphTab = 0;
	private static int selectedCreditTab = 0;
	private static int selectedCashTab = 0;
	
	/**
	 * This is null until it is loaded or set; saveStateData replaces null with an empty string, in
	 * this field as well as in the file.
	 */
	private static String dbPath = null;
	private static boolean accessSharedDB = false;
	
	/**
	 * The select methods can only turn these on; loadStateData keeps the current value when the
	 * key is missing or empty.
	 */
	private static boolean chk1Selected = false;
	private static boolean chk2Selected = false;

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int getBoundsX() {
		return boundsX;
	}

	public static int getBoundsY() {
		return boundsY;
	}

	public static boolean isMaximized() {
		return maximized;
	}

	public static int getRepScreenWidth() {
		return repScreenWidth;
	}

	public static int getRepScreenHeight() {
		return repScreenHeight;
	}

	public static int getRepBoundsX() {
		return repBoundsX;
	}

	public static int getRepBoundsY() {
		return repBoundsY;
	}

	public static boolean isRepMaximized() {
		return repMaximized;
	}

	public static int getMainDivLoc() {
		return mainDivLoc;
	}

	public static int getBottomDivLoc() {
		return bottomDivLoc;
	}

	public static int getAcctOverviewDivLoc() {
		return acctOverviewDivLoc;
	}

	public static int getTopDivLoc() {
		return topDivLoc;
	}

	public static boolean isCategoryExpanded() {
		return categoryExpanded;
	}

	public static boolean isAccountsExpanded() {
		return accountsExpanded;
	}
	
	public static boolean isGoalsExpanded() {
		return goalsExpanded;
	}

	public static boolean isCatShowTransfers() {
		return catShowTransfers;
	}

	public static void setCatShowTransfers(boolean catShowTransfers) {
		StateData.catShowTransfers = catShowTransfers;
	}

	public static int getCatSummaryDivLoc() {
		return catSummaryDivLoc;
	}

	public static boolean isAcctShowTransfers() {
		return acctShowTransfers;
	}

	public static void setAcctShowTransfers(boolean acctShowTransfers) {
		StateData.acctShowTransfers = acctShowTransfers;
	}

	public static int getAcctSummaryDivLoc() {
		return acctSummaryDivLoc;
	}
	
	public static int getCashSummaryDivLoc() {
		return cashSummaryDivLoc;
	}

	public static ArrayList<Integer> getSummaryColWidths() {
		return summaryColWidths;
	}

	public static ArrayList<Integer> getCatTransferColWidths() {
		return catTransferColWidths;
	}

	public static ArrayList<Integer> getAcctSummaryColWidths() {
		return acctSummaryColWidths;
	}

	public static ArrayList<Integer> getAcctTransferColWidths() {
		return acctTransferColWidths;
	}

	public static boolean isAutoDownloadTransactions() {
		return autoDownloadTransactions;
	}

	public static boolean isStartFolderWatcher() {
		return startFolderWatcher;
	}

	/**
	 * Converts the stored empty string back to null, so callers get either null or a non-empty
	 * path.
	 */
	public static String getFolderWatcherLocation() {
		if (folderWatcherLocation.length() == 0) {
			return null;
		} else {
			return folderWatcherLocation;
		}
	}
	
	public static void setFolderWatcherLocation(String loc) {
		if (loc == null) {
			folderWatcherLocation = "";
		} else {
			folderWatcherLocation = loc;
		}
	}

	public static void setRegCode(String code) {
		regCode = code;
	}
	
	public static String getRegCode() {
		return regCode;
	}
	
	public static void enableHbpts() {
		hbpts = true;
	}
	
	public static boolean isHbpts() {
		return hbpts;
	}
	public static void enableHbprg() {
		hbprg = true;
	}
	
	public static boolean isHbprg() {
		return hbprg;
	}

	public static void setShowLicense(boolean show) {
		showLicense = show;
	}
	
	public static boolean isShowLicense() {
		return showLicense;
	}

	public static int getSelectedGraphTab() {
		return selectedGraphTab;
	}

	public static int getSelectedCreditTab() {
		return selectedCreditTab;
	}

	public static int getSelectedCashTab() {
		return selectedCashTab;
	}
	
	public static String getDbPath() {
		return dbPath;
	}

	public static void setDbPath(String dbPath) {
		StateData.dbPath = dbPath;
	}

	public static boolean isAccessSharedDB() {
		return accessSharedDB;
	}

	public static void setAccessSharedDB(boolean accessSharedDB) {
		StateData.accessSharedDB = accessSharedDB;
	}
	
	public static boolean isChk1Selected() {
		return chk1Selected;
	}

	public static void selectChk1() {
		StateData.chk1Selected = true;
	}

	public static boolean isChk2Selected() {
		return chk2Selected;
	}

	public static void selectChk2() {
		StateData.chk2Selected = true;
	}

	/**
	 * Parses keys in a fixed order. Integer.parseInt throws NumberFormatException on a missing or
	 * malformed value, which skips every later assignment, while Boolean.parseBoolean returns
	 * false for a missing key without throwing. For example, when the file does not exist yet,
	 * loadPropertiesFile throws an IOException and every field keeps its default.
	 */
	public static void loadStateData() {
		try {
			loadPropertiesFile();
			screenWidth = Integer.parseInt(properties.getProperty("screenWidth"));
			screenHeight = Integer.parseInt(properties.getProperty("screenHeight"));
			boundsX = Integer.parseInt(properties.getProperty("boundsX"));
			boundsY = Integer.parseInt(properties.getProperty("boundsY"));
			maximized = Boolean.parseBoolean(properties.getProperty("maximized"));
			repScreenWidth = Integer.parseInt(properties.getProperty("repScreenWidth"));
			repScreenHeight = Integer.parseInt(properties.getProperty("repScreenHeight"));
			repBoundsX = Integer.parseInt(properties.getProperty("repBoundsX"));
			repBoundsY = Integer.parseInt(properties.getProperty("repBoundsY"));
			repMaximized = Boolean.parseBoolean(properties.getProperty("repMaximized"));
			mainDivLoc = Integer.parseInt(properties.getProperty("mainDivLoc"));
			bottomDivLoc = Integer.parseInt(properties.getProperty("bottomDivLoc"));
			topDivLoc = Integer.parseInt(properties.getProperty("topDivLoc"));
			categoryExpanded = Boolean.parseBoolean(properties.getProperty("categoryExpanded"));
			accountsExpanded = Boolean.parseBoolean(properties.getProperty("accountsExpanded"));
			goalsExpanded = Boolean.parseBoolean(properties.getProperty("goalsExpanded"));
			catSummaryDivLoc = Integer.parseInt(properties.getProperty("catSummaryDivLoc"));
			catShowTransfers = Boolean.parseBoolean(properties.getProperty("catShowTransfers"));
			acctShowTransfers = Boolean.parseBoolean(properties.getProperty("acctShowTransfers"));
			acctSummaryDivLoc = Integer.parseInt(properties.getProperty("acctSummaryDivLoc"));
			cashSummaryDivLoc = Integer.parseInt(properties.getProperty("cashSummaryDivLoc"));
			summaryColWidths = new ArrayList<Integer>();
			// Each list reads the numbered keys from 0 up to one less than its table's column
			// count. A missing key throws partway through the loop and leaves a partial list,
			// which the NumberFormatException handler below drops.
			for (int i = 0; i < CategoryDetailPanel.purchaseColumnCount; i++) {
				summaryColWidths.add(Integer.parseInt(properties.getProperty("summaryColWidth" + i)));
			}
			catTransferColWidths = new ArrayList<Integer>();
			for (int i = 0; i < CategoryDetailPanel.transferColumnCount; i++) {
				catTransferColWidths.add(Integer.parseInt(properties.getProperty("catTransferColWidth" + i)));
			}

			acctSummaryColWidths = new ArrayList<Integer>();
			for (int i = 0; i < TransactionPanel.purchaseColumnCount; i++) {
				acctSummaryColWidths.add(Integer.parseInt(properties.getProperty("acctSummaryColWidth" + i)));
			}
			acctTransferColWidths = new ArrayList<Integer>();
			for (int i = 0; i < TransactionPanel.transferColumnCount; i++) {
				acctTransferColWidths.add(Integer.parseInt(properties.getProperty("acctTransferColWidth" + i)));
			}

			autoDownloadTransactions = Boolean.parseBoolean(properties.getProperty("autoDownloadTransactions"));
			startFolderWatcher = Boolean.parseBoolean(properties.getProperty("startFolderWatcher"));
			// Properties.getProperty returns null for an absent key; mapping it to the empty
			// string keeps the non-null rule for this field.
			folderWatcherLocation = properties.getProperty("folderWatcherLocation");
			if (folderWatcherLocation == null) {
				folderWatcherLocation = "";
			}

			// regCode may end up null here when the key is absent, because no default is
			// substituted.
			regCode = properties.getProperty("regCode");
			hbpts = Boolean.parseBoolean(properties.getProperty("hbpts"));
			hbprg = Boolean.parseBoolean(properties.getProperty("hbprg"));
			if(properties.getProperty("showLicense") != null)
			    showLicense = Boolean.parseBoolean(properties.getProperty("showLicense"));

			selectedGraphTab = Integer.parseInt(properties.getProperty("selectedGraphTab"));
			selectedCreditTab = Integer.parseInt(properties.getProperty("selectedCreditTab"));
			selectedCashTab = Integer.parseInt(properties.getProperty("selectedCashTab"));
			acctOverviewDivLoc = Integer.parseInt(properties.getProperty("acctOverviewDivLoc"));
			
			accessSharedDB = Boolean.parseBoolean(properties.getProperty("accessSharedDB"));
			// dbPath stays null when the key is absent; Boolean.parseBoolean above makes a missing
			// accessSharedDB false.
			dbPath = properties.getProperty("dbPath");

			String tmp = properties.getProperty("chk1");
			if (tmp != null && tmp.length() > 0) {
				chk1Selected = Boolean.parseBoolean(tmp);
			}
			
			String tmp2 = properties.getProperty("chk2");
			if (tmp2 != null && tmp2.length() > 0) {
				chk2Selected = Boolean.parseBoolean(tmp2);
			}
		} catch (IOException e) {
			logger.error("State data read failed. " + e.toString());
			try {
				new File(BudgetApplication.userDataDir + "/properties/statedata.properties").createNewFile();
			} catch (IOException e1) {
				logger.error("Could not create statedata.properties", e1);
			}
		} catch (NumberFormatException e) {
			// corrupted statedata file
			if (summaryColWidths != null) {
				// Parsing can only stop inside a list's loop and leave that list short. Short
				// lists are dropped, while complete lists and every field parsed before the
				// failure are kept. For example, if purchaseColumnCount were 5 and only
				// summaryColWidth0 to summaryColWidth2 existed, the list would hold 3 entries and
				// become null.
				if (summaryColWidths.size() < CategoryDetailPanel.purchaseColumnCount) {
					summaryColWidths = null;
				}
			}

			if (catTransferColWidths != null) {
				if (catTransferColWidths.size() < CategoryDetailPanel.transferColumnCount) {
					catTransferColWidths = null;
				}
			}

			if (acctSummaryColWidths != null) {
				if (acctSummaryColWidths.size() < TransactionPanel.purchaseColumnCount) {
					acctSummaryColWidths = null;
				}
			}

			if (acctTransferColWidths != null) {
				if (acctTransferColWidths.size() < TransactionPanel.transferColumnCount) {
					acctTransferColWidths = null;
				}
			}

			// Fields that come after the failing key keep their earlier values; only the exception
			// is logged.
			logger.error(e);
		}
	}

	/**
	 * Records the given frame's size, position and maximized state, then merges into the
	 * properties either the report frame's keys or, for MAIN, the main frame's keys plus the
	 * current layout and preference values, and writes the file. A failed read is only logged and
	 * the save goes on, so a missing file is written fresh from memory.
	 */
	public static void saveStateData(ReportType type) {
	    if(logger.isDebugEnabled())
            logger.debug("saveStateData called");
	    
		JFrame frame;

		// Any value other than MAIN, null included, selects the report frame.
		if (type == ReportType.MAIN) {
			frame = BudgetApplication.getMainFrame();
		} else {
			frame = ReportManager.getReportFrame();
		}

		Rectangle bounds = frame.getBounds();
		int extendedState = frame.getExtendedState();
		GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		screenWidth = frame.getWidth();
		screenHeight = frame.getHeight();
		boundsX = bounds.x;
		boundsY = bounds.y;
		// Only MAXIMIZED_BOTH counts; a frame maximized in just one direction is saved as not
		// maximized.
		if (extendedState == JFrame.MAXIMIZED_BOTH) {
			maximized = true;
		} else {
			maximized = false;
		}

		boolean stored = false;
		try {
			try {
				loadPropertiesFile();
			} catch (IOException e) {
				logger.error("State data read failed. " + e.toString());
			}
			if (type == ReportType.MAIN) {
				// Size and position are written only for a normal window, so while the frame is
				// maximized the file keeps the geometry from the last save made in the normal
				// state.
				if (!maximized) {
					properties.setProperty("screenWidth", new Integer(screenWidth).toString());
					properties.setProperty("screenHeight", new Integer(screenHeight).toString());
					properties.setProperty("boundsX", new Integer(boundsX).toString());
					properties.setProperty("boundsY", new Integer(boundsY).toString());
				}

				properties.setProperty("maximized", ReportColumnsDialog.booleanToString(maximized));
				properties.setProperty("mainDivLoc", new Integer(HomeFrame.getMainDividerLocation()).toString());
				properties.setProperty("acctOverviewDivLoc", new Integer(HomeFrame.getAcctOverviewValue()).toString());
				properties.setProperty("bottomDivLoc", new Integer(HomeFrame.getMiddleDividerLocation()).toString());
				properties.setProperty("topDivLoc", new Integer(HomeFrame.getLowerDividerLocation()).toString());
				properties.setProperty("categoryExpanded", new Boolean(CategoryTree.isExpanded()).toString());
				properties.setProperty("accountsExpanded", new Boolean(AccountTree.isTaskPaneExpanded()).toString());
				properties.setProperty("goalsExpanded", new Boolean(GoalsPanel.isExpanded()).toString());
				properties.setProperty("catShowTransfers", new Boolean(MainMenuBar.isShowTransfers()).toString());
				properties.setProperty("catSummaryDivLoc", new Integer(CategoryDetailPanel.getSplitDividerLocation()).toString());
				properties.setProperty("acctSummaryDivLoc", new Integer(TransactionPanel.getSplitDividerLocation()).toString());
				properties.setProperty("cashSummaryDivLoc", new Integer(CashSummaryPanel.getDividerLocation()).toString());
				properties.setProperty("acctShowTransfers", new Boolean(MainMenuBar.isShowTransfersAndDeposits()).toString());
				properties.setProperty("autoDownloadTransactions", new Boolean(MainMenuBar.isDownloadAtStartup()).toString());
				properties.setProperty("startFolderWatcher", new Boolean(MainMenuBar.isFolderWatcherEnabled()).toString());
				properties.setProperty("folderWatcherLocation", folderWatcherLocation);

				// Concatenating with an empty string stores the tab indexes as decimal text, which
				// loadStateData parses with Integer.parseInt.
				properties.setProperty("selectedGraphTab", HomeFrame.getSelectedTabIndex() + "");
				properties.setProperty("selectedCreditTab", HomeFrame.getAcctDetailsIndex() + "");
				properties.setProperty("selectedCashTab", HomeFrame.getCashDetailsIndex() + "");

				// Writes one key per current column. loadStateData reads back exactly the
				// column-count keys, so extra keys are ignored and too few send the load to its
				// parse error handler. Each element's toString is parsed as an Integer, and a
				// non-numeric element would throw a NumberFormatException that this method does
				// not catch.
				ArrayList colList = CategoryDetailPanel.getPurchaseColumnWidths();
				for (int i = 0; i < colList.size(); i++) {
					properties.setProperty("summaryColWidth" + i, new Integer(colList.get(i).toString()).toString());
				}

				colList = CategoryDetailPanel.getTransferColumnWidths();
				for (int i = 0; i < colList.size(); i++) {
					properties.setProperty("catTransferColWidth" + i, new Integer(colList.get(i).toString()).toString());
				}

				colList = TransactionPanel.getPurchaseColumnWidths();
				for (int i = 0; i < colList.size(); i++) {
					properties.setProperty("acctSummaryColWidth" + i, new Integer(colList.get(i).toString()).toString());
				}

				colList = TransactionPanel.getTransferColumnWidths();
				for (int i = 0; i < colList.size(); i++) {
					properties.setProperty("acctTransferColWidth" + i, new Integer(colList.get(i).toString()).toString());
				}

				properties.setProperty("hbpts", new Boolean(hbpts).toString());
				properties.setProperty("hbprg", new Boolean(hbprg).toString());
				properties.setProperty("showLicense", new Boolean(showLicense).toString());
				// Only a code of exactly 16 characters is kept; null or any other length is saved
				// as an empty string.
				if (regCode != null && regCode.length() == 16) {
					properties.setProperty("regCode", regCode);
				} else {
					properties.setProperty("regCode", "");
				}
				
				if(dbPath == null)
				    dbPath = "";
				properties.setProperty("dbPath", dbPath);
				properties.setProperty("accessSharedDB", new Boolean(accessSharedDB).toString());
				
				properties.setProperty("chk1", new Boolean(chk1Selected).toString());
				properties.setProperty("chk2", new Boolean(chk2Selected).toString());
			} else {
				// The report keys come from the shared fields, which were just filled from the
				// report frame; the rep fields are left unchanged.
				if (!maximized) {
					properties.setProperty("repScreenWidth", new Integer(screenWidth).toString());
					properties.setProperty("repScreenHeight", new Integer(screenHeight).toString());
					properties.setProperty("repBoundsX", new Integer(boundsX).toString());
					properties.setProperty("repBoundsY", new Integer(boundsY).toString());
				}

				properties.setProperty("repMaximized", ReportColumnsDialog.booleanToString(maximized));
			}
			
			// stored is set only after a complete write, so the finally block below writes again
			// only when an exception interrupted this path.
			storePropertiesFile();
			stored = true;
		} catch (IOException e) {
		    logger.error("State data write failed. " + e.toString());
		} finally {
			// Runs only when the store above did not complete, so the in-memory properties are
			// still written and the file gets created. Errors here are ignored.
			try {
				if (!stored) {
					storePropertiesFile();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Merges the file's entries into the shared properties without clearing it first; the stream
	 * is closed even when parsing fails.
	 */
	private static void loadPropertiesFile() throws IOException {
		FileInputStream in = new FileInputStream(BudgetApplication.userDataDir + "/properties/statedata.properties");
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Rewrites the whole file with every entry in properties, including loaded keys that this save
	 * did not set. With a null comment, only the timestamp header line is written above the
	 * entries.
	 */
	private static void storePropertiesFile() throws IOException {
		FileOutputStream out = new FileOutputStream(BudgetApplication.userDataDir + "/properties/statedata.properties");
		try {
			properties.store(out, null);
		} finally {
			out.close();
		}
	}
}

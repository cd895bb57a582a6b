/*
 * Runs bank downloads and imports from end to end. An HTTP server class is compiled from source at
 * setup and serves a fixed list of card transactions. The tests pull those transactions through
 * the download actions, QFX import, the downloaded-purchases window, store and account aliases and
 * the folder watcher. All tests share one budget holding a Food category, a Visa account linked to
 * that server and an Amex account with no bank. Later tests rely on rows that earlier ones left,
 * so the name order matters. waitUntil polls the database or widgets for results that other
 * threads produce.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import com.toedter.calendar.JDateChooser;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Bank downloads from the stand-in bank (stubs/StandInBank.java, compiled and started here on a
 * loopback port), QFX import, downloaded purchases, store and account aliases and the import
 * folder watcher, driven as the menus drive them. One scratch database; the tests run in name
 * order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BankDownloadTest {

	static {
		// Runs when the class loads, before setUp opens the budget.
		Gui.scratchHome("bankdownloadtest");
	}

	static BudgetDatabase db;
	static Object bank;
	/**
	 * Appears on every line of the bank's data file and is set as Visa's account number. The
	 * folder-watcher file also uses it, so both paths lead to Visa.
	 */
	static final String CARD = "4111000011112222";

	@BeforeClass
	public static void setUp() throws Exception {
		db = Gui.openBudget(true);
		Gui.purchaseTrial();
		// Food has a budget of 300. The purchase and alias tests pick it from combo boxes by name.
		db.reloadCategory(Gui.insertCategory(db, "Home", "Food", 300));
		Gui.mainWindow();

		// the bank's transactions: three in the last ten days, one forty days ago
		File data = new File(System.getProperty("user.home"), "bank.txt");
		// Each line holds card, date, amount, payee and id separated by '|'. Purchases are written
		// as negative amounts, the way OFX reports card purchases.
		Files.write(data.toPath(), (CARD + "|" + day(-5) + "|-42.17|CORNER GROCERY|T1\n" + CARD + "|" + day(-3)
				+ "|-18.50|CITY FUEL|T2\n" + CARD + "|" + day(-2) + "|-7.25|NEWS STAND|T3\n" + CARD + "|" + day(-40)
				+ "|-120.00|HARDWARE DEPOT|T4\n").getBytes());
		File classes = Files.createTempDirectory("standinbank").toFile();
		// Compiles the server source with the JDK's compiler into a temporary folder, against the
		// test classpath (Surefire's property when set, otherwise java.class.path). Any exit code
		// other than 0 fails setup. This needs a JDK, because getSystemJavaCompiler returns null
		// without one.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "stubs/StandInBank.java"));
		// The loader's parent is the test's own loader, so the compiled class can reach the
		// application and test classes.
		Class<?> c = new URLClassLoader(new URL[] { classes.toURI().toURL() }, BankDownloadTest.class.getClassLoader())
				.loadClass("StandInBank");
		bank = c.getConstructor(File.class).newInstance(data);
		// The class only exists at run time, so it is built and driven by reflection. It is
		// constructed with the data file, started with port 0 and then asked for the port it
		// actually uses.
		c.getMethod("start", int.class).invoke(bank, 0);
		int port = (Integer) c.getMethod("getPort").invoke(bank);

		Account visa = new Account("Visa", 0, AccountKind.CREDIT);
		// The card number, "me" and "secret" are stored encrypted, the same way the account form
		// stores its user name.
		visa.setAccountNumber(Rc4Cipher.encrypt(CARD));
		visa.setBankCode(Rc4Cipher.encrypt("me"));
		visa.setBranch(Rc4Cipher.encrypt("secret"));
		// Filled with the same four values the Add Financial Institution dialog takes: name, FIID,
		// ORG and the OFX URL on the local server.
		AccountRecord fi = new AccountRecord();
		fi.setMemo("Stand-in Bank");
		fi.setNumber("1234");
		fi.setBalance("SB");
		fi.setRouting("http://localhost:" + port + "/ofx");
		visa.setInstitution(fi);
		db.insertAccount(visa);
		// Amex has no bank. c_importQfxForUnknownAccountSavesAlias imports into it by matching an
		// unknown QFX account.
		db.insertAccount(new Account("Amex", 0, AccountKind.CREDIT));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Invoked reflectively, like start.
		bank.getClass().getMethod("stop").invoke(bank);
	}

	@Test
	public void a_downloadNewPurchases() throws Exception {
		// the account has never downloaded: the start date is asked first
		SwingUtilities.invokeLater(() -> new RunReportAction("Download New Purchases").actionPerformed(null));
		// Visa has never downloaded, so a message first asks for a start date and then the date
		// dialog opens.
		Gui.closeOptionPane("Select Start Date");
		JDialog start = Gui.waitDialog("Select Start Date");
		// Ten days back covers T1 to T3 (5, 3 and 2 days ago) but not T4 (40 days ago), so three
		// rows arrive. The 10L keeps the millisecond product in long.
		onEdt(() -> Gui.find(start, JDateChooser.class).setDate(new Date(System.currentTimeMillis() - 10L * 86400000)));
		Gui.click(start, "Continue");
		// The later checks read 42.17 for the −42.17 purchase, and day(−2), the newest purchase,
		// as the last download date.
		waitUntil(() -> "3".equals(Gui.queryJoined(db, "SELECT COUNT(*) FROM DOWNLOADED_TRANSACTIONS")));
		// a card purchase (negative in OFX) is kept as a positive purchase amount
		assertEquals("42.17 CORNER GROCERY", Gui.queryJoined(db, "SELECT AMOUNT, NAME FROM DOWNLOADED_TRANSACTIONS WHERE TRANSID='T1'"));
		// the account's last download date moved to its latest downloaded purchase
		waitUntil(() -> day(-2).equals(Gui.queryJoined(db, "SELECT LASTTRANSACTION FROM ACCOUNTS WHERE NAME='Visa'")));
	}

	@Test
	public void b_downloadPreviousPurchases() throws Exception {
		SwingUtilities.invokeLater(() -> new DownloadPreviousPurchasesAction("Download Previous Purchases").actionPerformed(null));
		JDialog dialog = Gui.waitDialog("Download Previous Purchases");
		onEdt(() -> {
			// Forty-five days back now reaches T4.
			Gui.find(dialog, JDateChooser.class).setDate(new Date(System.currentTimeMillis() - 45L * 86400000));
			comboWith(dialog, "Visa").setSelectedItem("Visa");
		});
		Gui.click(dialog, "Import");
		// The count goes to 4, not 7, so the three purchases already stored are not added again.
		waitUntil(() -> "4".equals(Gui.queryJoined(db, "SELECT COUNT(*) FROM DOWNLOADED_TRANSACTIONS")));
		assertEquals("HARDWARE DEPOT", Gui.queryJoined(db, "SELECT NAME FROM DOWNLOADED_TRANSACTIONS WHERE TRANSID='T4'"));
	}

	@Test
	public void c_importQfxForUnknownAccountSavesAlias() throws Exception {
		// downloadByName is given the file's text. The account number 5500999 matches no account
		// and no alias yet.
		new MainController().downloadByName(qfx("5500999", "Q1", "-9.99", "BOOK SHOP", "Q2", "-3.50", "CAFE"));
		Gui.closeOptionPane("Unknown account found");
		JDialog match = Gui.waitDialog("Match Account");
		onEdt(() -> comboWith(match, "Amex").setSelectedItem("Amex"));
		Gui.click(match, "Continue");
		// Q1 and Q2 both land on Amex once it is chosen.
		waitUntil(() -> "2".equals(Gui.queryJoined(db, "SELECT COUNT(*) FROM DOWNLOADED_TRANSACTIONS D, ACCOUNTS A WHERE D.ACCTID=A.ACCOUNTID AND A.NAME='Amex'")));
		assertEquals("Amex", AccountAliasStore.findAccountByAlias("5500999").getAccountName());
		// Amex has no bank, yet its imported purchases are listed for Show Downloaded Purchases
		int amexId = Integer.parseInt(Gui.queryJoined(db, "SELECT ACCOUNTID FROM ACCOUNTS WHERE NAME='Amex'"));
		// The map is keyed by account id, and Amex's entry holds both imported purchases.
		assertEquals(2, ((Vector) db.getDownloadedTransactionsByAccount().get(amexId)).size());
		// the alias now leads the same file straight to the account: nothing asked, nothing doubled
		new MainController().downloadByName(qfx("5500999", "Q1", "-9.99", "BOOK SHOP", "Q3", "-1.00", "KIOSK"));
		// Q1 repeats and Q3 is new, so the count rises by one to three.
		waitUntil(() -> "3".equals(Gui.queryJoined(db, "SELECT COUNT(*) FROM DOWNLOADED_TRANSACTIONS D, ACCOUNTS A WHERE D.ACCTID=A.ACCOUNTID AND A.NAME='Amex'")));
	}

	@Test
	public void d_addDownloadedPurchasesAndRemoveOne() throws Exception {
		// one purchase through the single purchase dialog
		JTable table = openDownloaded("Visa");
		// The purchase count taken here is a baseline, and the checks below count from it.
		int purchases = Integer.parseInt(Gui.queryJoined(db, "SELECT COUNT(*) FROM PURCHASE"));
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		// With one row selected, Add Purchase opens the single-purchase dialog.
		SwingUtilities.invokeLater(() -> Gui.button(window("Show Downloaded Purchases"), "Add Purchase").doClick());
		JDialog add = Gui.waitDialog("Add Purchase");
		onEdt(() -> comboWith(add, "Food").setSelectedItem("Food"));
		Gui.click(add, "Save");
		waitUntil(() -> Integer.parseInt(Gui.queryJoined(db, "SELECT COUNT(*) FROM PURCHASE")) == purchases + 1);
		// Visa had four downloaded rows. After the purchase, three remain that are not marked
		// deleted.
		waitUntil(() -> "3".equals(Gui.queryJoined(db, "SELECT COUNT(*) FROM DOWNLOADED_TRANSACTIONS WHERE DELETED=FALSE AND ACCTID=?", visaId())));
		closeDownloaded();

		// two at once through the multiple purchase dialog
		JTable table2 = openDownloaded("Visa");
		waitUntil(() -> table2.getRowCount() == 3);
		// With two rows selected, the same button opens the multiple-purchase dialog instead.
		onEdt(() -> table2.setRowSelectionInterval(0, 1));
		SwingUtilities.invokeLater(() -> Gui.button(window("Show Downloaded Purchases"), "Add Purchase").doClick());
		JDialog multi = Gui.waitDialog("Add Multiple Purchases");
		onEdt(() -> comboWith(multi, "Food").setSelectedItem("Food"));
		Gui.click(multi, "Add Purchases");
		// Two more purchases bring the total to the baseline plus three, and one row is left in
		// the table.
		waitUntil(() -> Integer.parseInt(Gui.queryJoined(db, "SELECT COUNT(*) FROM PURCHASE")) == purchases + 3);
		waitUntil(() -> table2.getRowCount() == 1);

		// remove the last one
		onEdt(() -> table2.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(() -> Gui.button(window("Show Downloaded Purchases"), "Remove").doClick());
		Gui.click(Gui.waitDialog("Remove"), "Yes");
		// Removing the last row leaves no Visa rows that are not marked deleted.
		waitUntil(() -> "0".equals(Gui.queryJoined(db, "SELECT COUNT(*) FROM DOWNLOADED_TRANSACTIONS WHERE DELETED=FALSE AND ACCTID=?", visaId())));
		closeDownloaded();
	}

	@Test
	public void e_manageAndImportStoreAliases() throws Exception {
		Payee alias = new Payee();
		alias.setAlias("Grocery");
		db.insertStoreAlias(alias);
		NamedItem raw = new NamedItem();
		raw.setName("CORNER GROCERY");
		// Links the raw payee CORNER GROCERY, which is T1's name, to the new alias through the id
		// read back after insertStoreAlias.
		raw.setAliasId(alias.getAliasId());
		db.insertRawStoreName(raw);

		SwingUtilities.invokeLater(() -> new ManageStoreAliasesAction("Manage Store Aliases").actionPerformed(null));
		JDialog manage = Gui.waitDialog("Manage Store Aliases");
		JTable table = Gui.find(manage, JTable.class);
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(() -> Gui.button(manage, "Modify").doClick());
		JDialog modify = Gui.waitDialog("Modify Store Aliases");
		onEdt(() -> {
			// Text field 1 holds the alias name. Combo index 1 is the category that is asserted
			// below as Food's id.
			Gui.textFields(modify)[1].setText("Corner Store");
			Gui.find(modify, JComboBox.class).setSelectedIndex(1);
		});
		Gui.click(modify, "Save");
		waitUntil(() -> "Corner Store".equals(String.valueOf(table.getValueAt(0, 1))));
		waitUntil(() -> !modify.isShowing()); // the aliases are written after the table shows them
		assertEquals("Corner Store " + db.getCategoryId("Food"), Gui.queryJoined(db, "SELECT ALIAS, CATEGORYID FROM STORE_ALIAS"));
		// Renaming the alias also renames downloaded purchase T1, whose raw name is linked to it.
		assertEquals("Corner Store", Gui.queryJoined(db, "SELECT DISTINCT NAME FROM DOWNLOADED_TRANSACTIONS WHERE TRANSID='T1'"));
		Gui.click(manage, "Close");

		// a second budget folder holding one more alias
		File other = Files.createTempDirectory("otherbudget").toFile();
		// A bare HSQLDB file database with only the two alias tables. With shutdown=true the
		// database closes along with the connection, so its files are complete before the import
		// opens them.
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + other + "/" + BudgetApplication.databaseName
				+ ";shutdown=true", "sa", ""); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE STORE_ALIAS (ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1) NOT NULL PRIMARY KEY, ALIAS VARCHAR(255), CATEGORYID INTEGER)");
			st.execute("CREATE TABLE RAW_STORE_NAMES (ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 1) NOT NULL PRIMARY KEY, ALIASID INTEGER, RAWNAME VARCHAR(255))");
			// One alias, Fuel Stop, with category −1, linked through ALIASID 1 to raw name CITY
			// FUEL.
			st.execute("INSERT INTO STORE_ALIAS (ALIAS, CATEGORYID) VALUES ('Fuel Stop', -1)");
			st.execute("INSERT INTO RAW_STORE_NAMES (ALIASID, RAWNAME) VALUES (1, 'CITY FUEL')");
			st.execute("SET PASSWORD \"<db-password>\"");
		}
		java.lang.reflect.Field platform = PlatformUtil.class.getDeclaredField("platform");
		platform.setAccessible(true);
		Object was = platform.get(null);
		// The private static platform field is set to WINDOWS by reflection, so the import runs as
		// it does on Windows.
		platform.set(null, OsType.WINDOWS);
		try {
			SwingUtilities.invokeLater(() -> new ImportAliasesAction("Import Store Aliases").actionPerformed(null));
			// A message asks for the folder first. The chooser is then found by its content rather
			// than its title, and approving it selects the second budget folder.
			Gui.closeOptionPane("Choose Folder");
			JDialog chooserDialog = waitChooser();
			JFileChooser chooser = Gui.find(chooserDialog, JFileChooser.class);
			onEdt(() -> {
				chooser.setSelectedFile(other);
				chooser.approveSelection();
			});
			Gui.closeOptionPane("Import Successful");
		} finally {
			// Put back in finally so the tests that follow see the real platform.
			platform.set(null, was);
		}
		// CITY FUEL, T2's payee, now resolves to the imported alias.
		assertEquals("Fuel Stop", db.findAliasForRawName("CITY FUEL").getAlias());
	}

	@Test
	public void f_modifyAndRemoveAccountAlias() throws Exception {
		SwingUtilities.invokeLater(() -> new ManageAliasesAction("Manage Account Aliases").actionPerformed(null));
		JDialog manage = Gui.waitDialog("Manage Account Aliases");
		JTable table = Gui.find(manage, JTable.class);
		// Row 0 is the 5500999 alias that c_importQfxForUnknownAccountSavesAlias saved.
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(() -> Gui.button(manage, "Modify").doClick());
		JDialog modify = Gui.waitDialog("Modify Account Aliases");
		onEdt(() -> Gui.textFields(modify)[1].setText("AMEX-FILE"));
		Gui.click(modify, "Save");
		waitUntil(() -> AccountAliasStore.findAccountByAlias("AMEX-FILE") != null);
		// The rename replaced the alias, so a lookup by the old number finds nothing.
		assertEquals(null, AccountAliasStore.findAccountByAlias("5500999"));

		onEdt(() -> {
			// Clearing first means the selection of row 0 changes even if that row was still
			// selected.
			table.clearSelection();
			table.setRowSelectionInterval(0, 0);
		});
		SwingUtilities.invokeLater(() -> Gui.button(manage, "Remove").doClick());
		Gui.click(Gui.waitDialog("Remove Alias?"), "Yes");
		waitUntil(() -> table.getRowCount() == 0);
		// Removing the alias leaves nothing to find under the new name either.
		assertEquals(null, AccountAliasStore.findAccountByAlias("AMEX-FILE"));
		Gui.click(manage, "Close");
	}

	@Test
	public void g_folderWatcherImportsDroppedFile() throws Exception {
		File folder = Files.createTempDirectory("watched").toFile();
		StateData.setFolderWatcherLocation(folder.getPath());
		// The watch folder and a 200 ms poll interval are set before the menu bar is built.
		FolderWatcher.interval = 200;
		onEdt(() -> new MainMenuBar());
		onEdt(() -> MainMenuBar.folderWatcherItem.setSelected(true));
		// Turning the watcher on adds its configuration item to the Tools menu, and turning it off
		// below removes it.
		assertTrue(MainMenuBar.toolsMenu.isMenuComponent(MainMenuBar.folderWatcherConfigItem));
		File drop = new File(folder, "statement.qfx");
		// dropped whole, as a finished download is: the watcher reads any .qfx it sees
		File part = new File(folder, "statement.part");
		// The text is written under a .part name, which WatchedFolderQfxFileFilter rejects, and
		// then renamed in one atomic step. A poll therefore never sees a half-written .qfx file.
		Files.write(part.toPath(), qfx(CARD, "W1", "-5.00", "PARKING", "W2", "-6.00", "TOLL").getBytes());
		Files.move(part.toPath(), drop.toPath(), java.nio.file.StandardCopyOption.ATOMIC_MOVE);
		waitUntil(() -> "2".equals(Gui.queryJoined(db, "SELECT COUNT(*) FROM DOWNLOADED_TRANSACTIONS WHERE TRANSID LIKE 'W%'")));
		// The watcher deletes the file once it has been imported.
		assertFalse(drop.exists());
		onEdt(() -> MainMenuBar.folderWatcherItem.setSelected(false));
		assertFalse(MainMenuBar.toolsMenu.isMenuComponent(MainMenuBar.folderWatcherConfigItem));
	}

	@Test
	public void i_modifyAccountSetsAndChangesItsBank() throws Exception {
		// Modify Account on an account without a bank: its bank row is stored under its id
		Account disc = new Account("Disc", 0, AccountKind.CREDIT);
		// Sorts last by name. insertAccount sets the id that the bank row is looked up by below.
		db.insertAccount(disc);
		AccountRecord fi = new AccountRecord();
		fi.setMemo("First Bank");
		fi.setRouting("http://localhost:1/ofx");
		disc.setInstitution(fi);
		db.updateAccount(disc);
		// The row is looked up with ACCTID equal to the account id.
		assertEquals("First Bank", Gui.queryJoined(db, "SELECT NAME FROM FINANCIALINSTITUTIONS WHERE ACCTID=?", disc.getAccountId()));
		// another bank chosen from the bank list replaces the stored row
		AccountRecord other = new AccountRecord();
		other.setMemo("Second Bank");
		other.setRouting("http://localhost:2/ofx");
		disc.setInstitution(other);
		db.updateAccount(disc);
		// Updating with another bank leaves the account's row naming Second Bank.
		assertEquals("Second Bank", Gui.queryJoined(db, "SELECT NAME FROM FINANCIALINSTITUTIONS WHERE ACCTID=?", disc.getAccountId()));
	}

	@Test
	public void h_nonOfxFileIsReported() throws Exception {
		Vector<LoggingEvent> errors = new Vector<LoggingEvent>();
		// Collects events at ERROR and above from MainController's log4j logger. A Vector is used
		// because its methods are synchronized, and the import may log from another thread while
		// waitUntil reads the list.
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				if (event.getLevel().isGreaterOrEqual(Level.ERROR)) errors.add(event);
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		MainController.logger.addAppender(appender);
		try {
			String before = Gui.queryJoined(db, "SELECT COUNT(*) FROM DOWNLOADED_TRANSACTIONS");
			// CSV text, not OFX. The import must log an error and store nothing.
			new MainController().downloadByName("Date,Amount,Payee\n12/01/2026,-4.00,SHOP\n");
			waitUntil(() -> !errors.isEmpty());
			assertEquals(before, Gui.queryJoined(db, "SELECT COUNT(*) FROM DOWNLOADED_TRANSACTIONS"));
		} finally {
			// Removed in finally so the appender does not keep collecting after this test.
			MainController.logger.removeAppender(appender);
		}
	}

	// ---- helpers ----

	static String qfx(String account, String id1, String amount1, String name1, String id2, String amount2, String name2) {
		// Yesterday's date in yyyyMMdd, the OFX date form, used for both transactions and for the
		// statement range.
		String d = day(-1).replace("-", "");
		// Builds an OFX 1.02 SGML credit card statement for the given account with two DEBIT
		// transactions. The first DTPOSTED carries a time of day and the second only a date, so
		// both date forms are read.
		return "OFXHEADER:100\r\nDATA:OFXSGML\r\nVERSION:102\r\nSECURITY:NONE\r\nENCODING:USASCII\r\nCHARSET:1252\r\n"
				+ "COMPRESSION:NONE\r\nOLDFILEUID:NONE\r\nNEWFILEUID:NONE\r\n\r\n<OFX><CREDITCARDMSGSRSV1><CCSTMTTRNRS><TRNUID>1"
				+ "<STATUS><CODE>0<SEVERITY>INFO</STATUS><CCSTMTRS><CURDEF>USD<CCACCTFROM><ACCTID>" + account
				+ "</CCACCTFROM><BANKTRANLIST><DTSTART>" + d + "<DTEND>" + d
				+ "<STMTTRN><TRNTYPE>DEBIT<DTPOSTED>" + d + "120000<TRNAMT>" + amount1 + "<FITID>" + id1 + "<NAME>" + name1 + "</STMTTRN>"
				+ "<STMTTRN><TRNTYPE>DEBIT<DTPOSTED>" + d + "<TRNAMT>" + amount2 + "<FITID>" + id2 + "<NAME>" + name2 + "</STMTTRN>"
				+ "</BANKTRANLIST><LEDGERBAL><BALAMT>0<DTASOF>" + d + "</LEDGERBAL></CCSTMTRS></CCSTMTTRNRS>"
				+ "</CREDITCARDMSGSRSV1></OFX>\r\n";
	}

	static String day(int offset) {
		// offset * 86400000L is computed in long: −40 days is −3,456,000,000 ms, which is outside
		// the int range.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	static int visaId() throws Exception {
		return db.getAccountID("Visa");
	}

	/** Opens Show Downloaded Purchases and selects the account; returns its table. */
	static JTable openDownloaded(String account) throws Exception {
		SwingUtilities.invokeLater(() -> new OpenAction("Show Downloaded Purchases").actionPerformed(null));
		JDialog dialog = Gui.waitDialog("Show Downloaded Purchases");
		onEdt(() -> comboWith(dialog, account).setSelectedItem(account));
		JTable table = Gui.find(dialog, JTable.class);
		// Waits for rows because the table fills after the account is chosen.
		waitUntil(() -> table.getRowCount() > 0);
		return table;
	}

	static void closeDownloaded() throws Exception {
		// Waits for the dialog as well, since it may still be opening.
		JDialog dialog = Gui.waitDialog("Show Downloaded Purchases");
		Gui.click(dialog, "Close");
		waitUntil(() -> !dialog.isShowing());
	}

	static JDialog window(String title) {
		for (Window w : Window.getWindows()) {
			// Only a showing JDialog with exactly this title matches. The result is null when
			// there is none.
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
				return (JDialog) w;
			}
		}
		return null;
	}

	static JDialog waitChooser() throws Exception {
		// Matches any window that holds a JFileChooser, so the chooser's title does not matter.
		return Gui.waitWindow(w -> Gui.find(w, JFileChooser.class) != null);
	}

	/** The combo box that offers this item. */
	static JComboBox comboWith(java.awt.Container root, String item) {
		for (Component c : root.getComponents()) {
			if (c instanceof JComboBox) {
				JComboBox box = (JComboBox) c;
				for (int i = 0; i < box.getItemCount(); i++) {
					// Items are compared through String.valueOf, so objects such as accounts match
					// by their string form.
					if (item.equals(String.valueOf(box.getItemAt(i)))) return box;
				}
			} else if (c instanceof java.awt.Container) {
				JComboBox box = comboWith((java.awt.Container) c, item);
				if (box != null) return box;
			}
		}
		return null;
	}

	/**
	 * Lets the lambdas passed to onEdt throw checked exceptions.
	 */
	interface EdtTask {
		void run() throws Exception;
	}

	static void onEdt(EdtTask task) throws Exception {
		Exception[] failure = new Exception[1];
		// Runs the task on the event thread and waits for it. A thrown Exception is carried back
		// and rethrown on the test thread. An Error such as a failed assertion escapes the catch,
		// and invokeAndWait wraps it in InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) throw failure[0];
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms until Gui.timeout ms have passed. An exception from the condition
		// counts as not met yet.
		long end = System.currentTimeMillis() + Gui.timeout;
		while (System.currentTimeMillis() < end) {
			try {
				if (Boolean.TRUE.equals(condition.call())) return;
			} catch (Exception e) {
				// not yet
			}
			Thread.sleep(50);
		}
		// The last call sits outside the loop, so a timeout fails with the condition's own
		// exception or with this message.
		assertTrue("condition not met in time", condition.call());
	}
}

/*
 * Drives account creation, editing and deletion, transfers between categories and accounts, and
 * deposits through the actions and dialogs the menus use, then checks the database rows and the
 * account tree. One budget is opened with two funded categories and the main window. Each test
 * starts from the balances, accounts and transfers the earlier tests left behind, so the figures
 * asserted below only hold in name order. Actions are queued with invokeLater, which leaves the
 * test thread free to find, fill and click the dialog they open. A local HTTP server answers the
 * single bank request with a fixed OFX reply.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

/**
 * Accounts, transfers and deposits, driven through the dialogs as the menus open them. The tests
 * share one scratch database and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountsTest {

	static {
		// Runs when the class loads, so it is in place before openDatabase opens the budget.
		Gui.scratchHome("accountstest");
	}

	/**
	 * Set once in openDatabase and shared by every test and helper.
	 */
	static BudgetDatabase db;

	@BeforeClass
	public static void openDatabase() throws Exception {
		db = Gui.openBudget(true);
		// Food starts at 300 and Fuel at 100. The transfer tests carry these figures forward from
		// one test to the next.
		insertCategory("Home", "Food", 300);
		insertCategory("Home", "Fuel", 100);
		Gui.mainWindow();
	}

	@Test
	public void a_addCheckingAccount() throws Exception {
		// The action opens its dialog on the event thread, and the test thread then waits for that
		// dialog by title.
		SwingUtilities.invokeLater(() -> new AddTransactionAction("Add Account").actionPerformed(null));
		JDialog form = Gui.waitDialog("Add Account");
		// Type index 2 is the combo entry that is stored as CHECKING, as the assertion below reads
		// back.
		fillAccount(form, "Checking One", 2, 500);
		Gui.click(form, "Save");
		Gui.waitUntil(() -> !form.isShowing());
		assertEquals("CHECKING 500.0 false", Gui.queryJoined(db, "SELECT ACCTTYPE, BALANCE, DELETED FROM ACCOUNTS WHERE NAME='Checking One'"));
		// The tree label holds the name followed by the balance in dollars, so a wrong balance
		// also fails this lookup.
		assertNotNull(TreeUtils.findNodeStartingWith(AccountTree.accountTree, "Checking One: $500.00"));
	}

	@Test
	public void b_emptyNameIsRefused() throws Exception {
		SwingUtilities.invokeLater(() -> new AddTransactionAction("Add Account").actionPerformed(null));
		JDialog form = Gui.waitDialog("Add Account");
		// A name of one space counts as empty, so Save shows Invalid Input and the form stays
		// open.
		fillAccount(form, " ", 1, 10);
		Gui.click(form, "Save");
		Gui.closeOptionPane("Invalid Input");
		assertTrue(form.isShowing());
		Gui.click(form, "Cancel");
		Gui.waitUntil(() -> !form.isShowing());
		// Only Checking One exists, so the refused form wrote no row.
		assertEquals("1", Gui.queryJoined(db, "SELECT COUNT(*) FROM ACCOUNTS"));
	}

	@Test
	public void c_addCreditCardWithBank() throws Exception {
		// Port 0 lets the system pick a free port. The URL typed into the bank dialog reads the
		// real port back through getAddress.
		HttpServer bank = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		bank.createContext("/ofx", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes(), "US-ASCII");
			// Captures the file id and the transaction id that the client sent, so the reply can
			// echo them. If either is missing, the assertion fails with the request text as its
			// message.
			Matcher uid = Pattern.compile("NEWFILEUID:(\\S+)[\\s\\S]*<TRNUID>([^<\\s]+)").matcher(request);
			assertTrue(request, uid.find());
			// The fixed NEWFILEUID:NONE and TRNUID 1 in OFX_RESPONSE are replaced by the request's
			// own values, so the reply answers this particular request.
			byte[] body = OFX_RESPONSE.replace("NEWFILEUID:NONE", "NEWFILEUID:" + uid.group(1))
					.replace("<TRNUID>1", "<TRNUID>" + uid.group(2)).getBytes("US-ASCII");
			exchange.getResponseHeaders().add("Content-Type", "application/x-ofx");
			// The length given here must equal the number of bytes written below.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		bank.start();
		try {
			SwingUtilities.invokeLater(() -> new AddTransactionAction("Add Account").actionPerformed(null));
			JDialog form = Gui.waitDialog("Add Account");
			// Type index 3 is stored as CREDIT, with an opening balance of zero.
			fillAccount(form, "Visa", 3, 0);
			FormController f = controller(form);
			Gui.onEdt(() -> {
				f.creditCardCheckBox.setSelected(true);
				f.accountNumberField.setText("4111");
				f.userField.setText("me");
				f.passwordField.setText("secret");
			});
			// Opens the Add Financial Institution dialog over the account form.
			Gui.click(form, "Bank Details...");
			JDialog fi = Gui.waitDialog("Add Financial Institution");
			Gui.onEdt(() -> {
				// The fields in order are name, FIID, ORG and OFX URL. The FIID and ORG values are
				// the ones asserted at the end of the test.
				JTextField[] fields = Gui.textFields(fi);
				fields[0].setText("Test Bank");
				fields[1].setText("1234");
				fields[2].setText("TB");
				fields[3].setText("http://localhost:" + bank.getAddress().getPort() + "/ofx");
			});
			Gui.click(fi, "Save");
			Gui.waitUntil(() -> !fi.isShowing());
			// Saving the bank makes it the selection in the account form's institution list.
			assertEquals("Test Bank", f.institutionCombo.getSelectedItem());
			Gui.click(form, "Save");
			// Save checks the account against the bank at the server's URL and reports Success.
			// That message must be dismissed before the form closes.
			Gui.closeOptionPane("Success");
			Gui.waitUntil(() -> !form.isShowing());
		} finally {
			// Stopped in finally so a failed step does not leave the server running.
			// cb_unreachableBankIsRefused depends on the server being gone.
			bank.stop(0);
		}
		assertEquals("CREDIT 1234 TB", Gui.queryJoined(db, "SELECT A.ACCTTYPE, F.FIID, F.ORG FROM ACCOUNTS A, FINANCIALINSTITUTIONS F WHERE F.ACCTID=A.ACCOUNTID AND A.NAME='Visa'"));
		// The user name is stored encrypted, and decrypting the column gives back what was typed.
		assertEquals("me", Rc4Cipher.decrypt(Gui.queryJoined(db, "SELECT USERNAME FROM ACCOUNTS WHERE NAME='Visa'")));
		// The bank is also written to fi.xml under the home folder, where it is found by its FIID.
		assertTrue(new String(Files.readAllBytes(new File(System.getProperty("user.home"), ".homebudgetpro/fi/fi.xml").toPath())).contains("<FIID>1234</FIID>"));
	}

	/**
	 * Sorts after c_ and before d_ because '_' comes before 'b'. It therefore always sees the bank
	 * that c_addCreditCardWithBank saved.
	 */
	@Test
	public void cb_unreachableBankIsRefused() throws Exception {
		SwingUtilities.invokeLater(() -> new AddTransactionAction("Add Account").actionPerformed(null));
		JDialog form = Gui.waitDialog("Add Account");
		fillAccount(form, "Visa Two", 3, 0);
		FormController f = controller(form);
		Gui.onEdt(() -> {
			f.creditCardCheckBox.setSelected(true);
			// the bank saved by the test before; its stand-in has stopped
			f.institutionCombo.setSelectedItem("Test Bank");
			f.accountNumberField.setText("4222");
		});
		Gui.click(form, "Save");
		// The bank cannot be reached, so validation fails and the form stays open.
		Gui.closeOptionPane("Validation Failed");
		assertTrue(form.isShowing());
		Gui.click(form, "Cancel");
		Gui.waitUntil(() -> !form.isShowing());
		assertEquals("0", Gui.queryJoined(db, "SELECT COUNT(*) FROM ACCOUNTS WHERE NAME='Visa Two'"));
	}

	@Test
	public void d_modifyAccount() throws Exception {
		// The Modify Account dialog is opened for the account set here in
		// AccountTree.selectedAccount.
		AccountTree.selectedAccount = account("Checking One");
		SwingUtilities.invokeLater(() -> new NewCategoryAction("Modify Account").actionPerformed(null));
		JDialog form = Gui.waitDialog("Modify Account");
		// The first text field found in the dialog is the account name.
		Gui.onEdt(() -> Gui.find(form, JTextField.class).setText("Checking Main"));
		Gui.click(form, "Save");
		Gui.waitUntil(() -> !form.isShowing());
		assertEquals("CHECKING 500.0", Gui.queryJoined(db, "SELECT ACCTTYPE, BALANCE FROM ACCOUNTS WHERE NAME='Checking Main'"));
		// The type and balance survive the rename. The count stays at two (Checking Main and
		// Visa), so Save updated the row rather than adding a new one.
		assertEquals("2", Gui.queryJoined(db, "SELECT COUNT(*) FROM ACCOUNTS"));
	}

	@Test
	public void e_transferCategoryToCategory() throws Exception {
		// The category transfer actions take their source from CategoryTree.lastCategory.
		CategoryTree.lastCategory = category("Food");
		SwingUtilities.invokeLater(() -> new AddCategoryTransferAction("Category").actionPerformed(null));
		transfer("Fuel", 40);
		// Food 300 − 40 = 260 and Fuel 100 + 40 = 140.
		assertEquals(260.0, category("Food").getBalance(), 0.001);
		assertEquals(140.0, category("Fuel").getBalance(), 0.001);
	}

	@Test
	public void f_transferCategoryToAccount() throws Exception {
		CategoryTree.lastCategory = category("Food");
		SwingUtilities.invokeLater(() -> new AddCategoryAccountAction("Account").actionPerformed(null));
		transfer("Checking Main", 60);
		// Food 260 − 60 = 200 and Checking Main 500 + 60 = 560.
		assertEquals(200.0, category("Food").getBalance(), 0.001);
		assertEquals(560.0, account("Checking Main").getBalance(), 0.001);
	}

	@Test
	public void g_transferAccountToCategory() throws Exception {
		AccountTree.selectedAccount = account("Checking Main");
		SwingUtilities.invokeLater(() -> new AccountToCategoryAction("Category").actionPerformed(null));
		transfer("Fuel", 10);
		// Checking Main 560 − 10 = 550 and Fuel 140 + 10 = 150.
		assertEquals(550.0, account("Checking Main").getBalance(), 0.001);
		assertEquals(150.0, category("Fuel").getBalance(), 0.001);
	}

	@Test
	public void h_transferAccountToAccount() throws Exception {
		Account savings = new Account("Savings One", 0, AccountKind.SAVINGS);
		// Makes Savings One the overflow account. l_deleteOverflowAccountAsksForNewOne depends on
		// this flag.
		savings.setOverflow(true);
		db.insertAccount(savings);
		AccountTree.selectedAccount = account("Checking Main");
		SwingUtilities.invokeLater(() -> new NewTransferAction("Account").actionPerformed(null));
		transfer("Savings One", 50);
		// Checking Main 550 − 50 = 500.
		assertEquals(500.0, account("Checking Main").getBalance(), 0.001);
		assertEquals(50.0, account("Savings One").getBalance(), 0.001);
		// One TRANSFER row was written by each of the tests e to h, which gives 4.
		assertEquals("4", Gui.queryJoined(db, "SELECT COUNT(*) FROM TRANSFER_DEPOSIT WHERE TRANSACTIONTYPE='TRANSFER'"));
	}

	@Test
	public void i_zeroTransferIsRefused() throws Exception {
		AccountTree.selectedAccount = account("Checking Main");
		SwingUtilities.invokeLater(() -> new NewTransferAction("Account").actionPerformed(null));
		JDialog dialog = Gui.waitDialog("Add Transfer");
		// Only the target is chosen. The amount is left untouched, so OK meets a zero amount and
		// shows Invalid Input.
		Gui.onEdt(() -> comboOf(dialog).setSelectedItem("Savings One"));
		Gui.click(dialog, "OK");
		Gui.closeOptionPane("Invalid Input");
		assertTrue(dialog.isShowing());
		Gui.click(dialog, "Cancel");
		Gui.waitUntil(() -> !dialog.isShowing());
		// The refused transfer wrote nothing, so the total stays at four.
		assertEquals("4", Gui.queryJoined(db, "SELECT COUNT(*) FROM TRANSFER_DEPOSIT"));
	}

	@Test
	public void j_modifyAndDeleteTransfer() throws Exception {
		TransactionPanel panel = showAccount("Checking Main");
		// The only ACCOUNT_TO_ACCOUNT transfer dated today for Checking Main is the 50 to Savings
		// One made in h.
		int id = transferTo(account("Checking Main"), TransferType.ACCOUNT_TO_ACCOUNT).getTransactionId();
		selectTransfer(id);
		// The menu item is clicked through invokeLater because it opens a dialog.
		SwingUtilities.invokeLater(panel.modifyTransferItem::doClick);
		JDialog dialog = Gui.waitDialog("Modify Transfer");
		Gui.onEdt(() -> amountField(dialog).setValue(80.0));
		Gui.click(dialog, "OK");
		Gui.waitUntil(() -> !dialog.isShowing());
		// Changing 50 to 80 moves the difference of 30: Checking Main 500 − 30 = 470 and Savings
		// One 50 + 30 = 80.
		assertEquals(470.0, account("Checking Main").getBalance(), 0.001);
		assertEquals(80.0, account("Savings One").getBalance(), 0.001);

		// A new panel reloads the register, so the table holds the modified row.
		panel = showAccount("Checking Main");
		selectTransfer(transferTo(account("Checking Main"), TransferType.ACCOUNT_TO_ACCOUNT).getTransactionId());
		SwingUtilities.invokeLater(panel.deleteTransferItem::doClick);
		Gui.click(Gui.waitDialog("Delete Transfer?"), "Yes");
		// Deleting removes one row, so the count drops from four to three.
		Gui.waitUntil(() -> "3".equals(Gui.queryJoined(db, "SELECT COUNT(*) FROM TRANSFER_DEPOSIT")));
		Gui.waitIdle(); // the delete writes both balances after the row is gone
		// The 80 is returned: Checking Main 470 + 80 = 550, and Savings One goes back to 0.
		assertEquals(550.0, account("Checking Main").getBalance(), 0.001);
		assertEquals(0.0, account("Savings One").getBalance(), 0.001);
	}

	@Test
	public void k_addModifyDeleteDeposit() throws Exception {
		AccountTree.selectedAccount = account("Checking Main");
		// the amount shows the budget's currency, not the machine's
		BudgetApplication.currencyFormat = NumberFormat.getCurrencyInstance(Locale.UK);
		SwingUtilities.invokeLater(() -> new AccountTreeAddDepositAction("Add Deposit").actionPerformed(null));
		JDialog add = Gui.waitDialog("Add Deposit");
		// The format is reset as soon as the dialog exists. The field still shows pounds, so it
		// kept the format that was current when it was built.
		BudgetApplication.currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
		assertEquals("£0.00", amountField(add).getText());
		Gui.onEdt(() -> amountField(add).setValue(100.0));
		Gui.click(add, "OK");
		Gui.waitUntil(() -> !add.isShowing());
		// 550 + 100 = 650.
		assertEquals(650.0, account("Checking Main").getBalance(), 0.001);
		assertEquals("100.0", Gui.queryJoined(db, "SELECT AMOUNT FROM TRANSFER_DEPOSIT WHERE TRANSACTIONTYPE='DEPOSIT'"));

		TransactionPanel panel = showAccount("Checking Main");
		// There is exactly one DEPOSIT row at this point, so the query yields a single id.
		int id = Integer.parseInt(Gui.queryJoined(db, "SELECT ID FROM TRANSFER_DEPOSIT WHERE TRANSACTIONTYPE='DEPOSIT'"));
		selectTransfer(id);
		SwingUtilities.invokeLater(panel.modifyDepositItem::doClick);
		JDialog mod = Gui.waitDialog("Modify Deposit");
		Gui.onEdt(() -> amountField(mod).setValue(80.0));
		Gui.click(mod, "OK");
		Gui.waitUntil(() -> !mod.isShowing());
		// Changing 100 to 80 lowers the balance by 20, to 630.
		assertEquals(630.0, account("Checking Main").getBalance(), 0.001);
		assertEquals("80.0", Gui.queryJoined(db, "SELECT AMOUNT FROM TRANSFER_DEPOSIT WHERE TRANSACTIONTYPE='DEPOSIT'"));

		panel = showAccount("Checking Main");
		selectTransfer(id);
		SwingUtilities.invokeLater(panel.deleteDepositItem::doClick);
		Gui.click(Gui.waitDialog("Delete Deposit"), "Yes");
		Gui.waitUntil(() -> "0".equals(Gui.queryJoined(db, "SELECT COUNT(*) FROM TRANSFER_DEPOSIT WHERE TRANSACTIONTYPE='DEPOSIT'")));
		// Deleting the deposit of 80 gives 630 − 80 = 550.
		assertEquals(550.0, account("Checking Main").getBalance(), 0.001);
	}

	@Test
	public void l_deleteOverflowAccountAsksForNewOne() throws Exception {
		// A second savings account gives the overflow chooser something to offer.
		db.insertAccount(new Account("Savings Two", 0, AccountKind.SAVINGS));
		AccountTree.selectedAccount = account("Savings One");
		SwingUtilities.invokeLater(() -> new DeleteAccountAction("Delete Account").actionPerformed(null));
		Gui.click(Gui.waitDialog("Delete Selected Account"), "Yes");
		// Savings One carries the overflow flag from h, so confirming the delete first shows a
		// Select Overflow message and then the chooser dialog.
		Gui.closeOptionPane("Select Overflow");
		JDialog dialog = Gui.waitDialog("Select Overflow Account");
		Gui.onEdt(() -> comboOf(dialog).setSelectedItem("Savings Two"));
		Gui.click(dialog, "OK");
		Gui.waitUntil(() -> !dialog.isShowing());
		// The deleted account keeps its row with DELETED true and loses the overflow flag.
		assertEquals("true false", Gui.queryJoined(db, "SELECT DELETED, OVERFLOW FROM ACCOUNTS WHERE NAME='Savings One'"));
		// The overflow flag has moved to Savings Two.
		assertEquals("false true", Gui.queryJoined(db, "SELECT DELETED, OVERFLOW FROM ACCOUNTS WHERE NAME='Savings Two'"));
	}

	@Test
	public void m_deleteAccount() throws Exception {
		// Visa is set both as AccountTree.selectedAccount and as the tree's selected path before
		// the delete runs.
		AccountTree.selectedAccount = account("Visa");
		Gui.onEdt(() -> AccountTree.accountTree.setSelectionPath(
				TreeUtils.pathTo(TreeUtils.findNodeStartingWith(AccountTree.accountTree, "Visa"))));
		SwingUtilities.invokeLater(() -> new DeleteAccountAction("Delete Account").actionPerformed(null));
		Gui.click(Gui.waitDialog("Delete Selected Account"), "Yes");
		// Visa is not the overflow account, so its row leaves the table altogether instead of
		// being flagged as deleted.
		Gui.waitUntil(() -> "0".equals(Gui.queryJoined(db, "SELECT COUNT(*) FROM ACCOUNTS WHERE NAME='Visa'")));
		// The tree is read on the event thread.
		Gui.onEdt(() -> assertEquals(null, TreeUtils.findNodeStartingWith(AccountTree.accountTree, "Visa")));
	}

	@Test
	public void n_overflowAccountKeepsItsBalanceInTheTree() throws Exception {
		Account overflow = new Account("Dedicated Overflow", 0, AccountKind.OVERFLOW);
		overflow.setOverflow(true);
		// This account is of kind OVERFLOW and also carries the overflow flag.
		db.insertAccount(overflow);
		// The tree is reloaded so the new account can be offered as a transfer target.
		Gui.onEdt(AccountTree::reloadAccountTree);
		AccountTree.selectedAccount = account("Checking Main");
		SwingUtilities.invokeLater(() -> new NewTransferAction("Account").actionPerformed(null));
		transfer("Dedicated Overflow", 30);
		TransactionPanel panel = showAccount("Checking Main");
		// j deleted the earlier transfer, so the only ACCOUNT_TO_ACCOUNT transfer dated today is
		// now the 30 to Dedicated Overflow.
		selectTransfer(transferTo(account("Checking Main"), TransferType.ACCOUNT_TO_ACCOUNT).getTransactionId());
		SwingUtilities.invokeLater(panel.deleteTransferItem::doClick);
		Gui.click(Gui.waitDialog("Delete Transfer?"), "Yes");
		// Polls until the overflow account's label shows $0.00 again after the 30 is taken back.
		// The lookup runs on the event thread and passes its result out through a one-element
		// array.
		Gui.waitUntil(() -> {
			Object[] node = new Object[1];
			Gui.onEdt(() -> node[0] = TreeUtils.findNodeStartingWith(AccountTree.accountTree, "Dedicated Overflow: $0.00"));
			return node[0] != null;
		});
	}

	/**
	 * A fixed OFX 1.02 SGML credit card statement reply with no transactions. The server in
	 * c_addCreditCardWithBank rewrites its NEWFILEUID and TRNUID for each request.
	 */
	static final String OFX_RESPONSE = "OFXHEADER:100\r\nDATA:OFXSGML\r\nVERSION:102\r\nSECURITY:NONE\r\nENCODING:USASCII\r\n"
			+ "CHARSET:1252\r\nCOMPRESSION:NONE\r\nOLDFILEUID:NONE\r\nNEWFILEUID:NONE\r\n\r\n"
			+ "<OFX><SIGNONMSGSRSV1><SONRS><STATUS><CODE>0<SEVERITY>INFO</STATUS><DTSERVER>20260101120000"
			+ "<LANGUAGE>ENG</SONRS></SIGNONMSGSRSV1><CREDITCARDMSGSRSV1><CCSTMTTRNRS><TRNUID>1<STATUS><CODE>0"
			+ "<SEVERITY>INFO</STATUS><CCSTMTRS><CURDEF>USD<CCACCTFROM><ACCTID>4111</CCACCTFROM><BANKTRANLIST>"
			+ "<DTSTART>20260101<DTEND>20260102</BANKTRANLIST><LEDGERBAL><BALAMT>0<DTASOF>20260101</LEDGERBAL>"
			+ "</CCSTMTRS></CCSTMTTRNRS></CREDITCARDMSGSRSV1></OFX>\r\n";

	static void insertCategory(String container, String name, double budget) throws Exception {
		// Gui.insertCategory returns the new category's id, which the deposit below is booked
		// against.
		int id = Gui.insertCategory(db, container, name, budget);
		// funded as an income dispersal does, with a deposit of its budget
		Transaction2 deposit = new Transaction2();
		deposit.setType(TransactionType2.DEPOSIT);
		deposit.setCategoryId(id);
		deposit.setAmount(budget);
		deposit.setDate(new SimpleDate());
		db.insertTransaction(deposit);
		// Reloads the category after its deposit is stored, so later reads see the funded balance.
		db.reloadCategory(id);
	}

	static Category2 category(String name) throws Exception {
		// Maps the name to an id and loads that category from db on every call, so each assertion
		// sees what was last saved.
		return db.getCategory(db.getCategoryId(name));
	}

	static Account account(String name) throws Exception {
		return db.getAccount2(db.getAccountID(name));
	}

	static Transaction2 transferTo(Account account, TransferType type) throws Exception {
		// Searches only this account's transfers for today's date and returns the first one of the
		// given type, or null if there is none.
		for (Object o : db.getTransfersForAccount2(account, new SimpleDate())) {
			if (((Transaction2) o).getTransferType() == type) {
				return (Transaction2) o;
			}
		}
		return null;
	}

	/** The account's register as a click on the account shows it, with its transfer table. */
	static TransactionPanel showAccount(String name) throws Exception {
		// Each call makes a new panel. The transfer table it fills is static, shared by every
		// panel and by TransferRemovedUpdater.
		TransactionPanel panel = new TransactionPanel();
		Account account = account(name);
		Gui.onEdt(() -> panel.setAccount(account));
		return panel;
	}

	/** Selects the transfer-table row of the transfer or deposit with this id, once loaded. */
	static void selectTransfer(int id) throws Exception {
		// Polls because the table may fill after setAccount returns. On timeout the message names
		// the missing id.
		Gui.waitUntil("no transfer row " + id, () -> {
			boolean[] found = new boolean[1];
			Gui.onEdt(() -> {
				javax.swing.JTable table = TransactionPanel.transferTable;
				for (int i = 0; i < table.getModel().getRowCount(); i++) {
					// The id is kept in the model column at index transferColumnCount. Comparing
					// string forms lets an Integer cell match as well as a String one.
					if (String.valueOf(id).equals(String.valueOf(table.getModel().getValueAt(i, TransactionPanel.transferColumnCount)))) {
						// Converts the model row to the view row, since the table may be sorted
						// and selection works in view indexes.
						int row = table.convertRowIndexToView(i);
						table.setRowSelectionInterval(row, row);
						found[0] = true;
					}
				}
			});
			return found[0];
		});
	}

	/** Fills the open Add Transfer dialog, presses OK and waits for it to close. */
	static void transfer(String to, double amount) throws Exception {
		JDialog dialog = Gui.waitDialog("Add Transfer");
		Gui.onEdt(() -> {
			// setValue on the formatted field commits the number without needing a focus change.
			comboOf(dialog).setSelectedItem(to);
			amountField(dialog).setValue(amount);
		});
		Gui.click(dialog, "OK");
		Gui.waitUntil(() -> !dialog.isShowing());
	}

	/**
	 * type is an index into the account type combo: 2 gives CHECKING and 3 gives CREDIT in these
	 * tests.
	 */
	static void fillAccount(JDialog form, String name, int type, double balance) throws Exception {
		FormController f = controller(form);
		Gui.onEdt(() -> {
			f.nameField.setText(name);
			f.typeCombo.setSelectedIndex(type);
			f.balanceField.setValue(balance);
		});
	}

	/** The form behind an open account dialog, reached through its Save button's listener. */
	static FormController controller(JDialog form) {
		// Expects the first listener on Save to be the AccountFormSaveListener, whose report field
		// holds the form's controller.
		return ((AccountFormSaveListener) Gui.button(form, "Save").getActionListeners()[0]).report;
	}

	/** The amount field; the date chooser's editor is a JFormattedTextField subclass. */
	static JFormattedTextField amountField(java.awt.Container root) {
		for (Component c : root.getComponents()) {
			// An exact class test, so a subclass such as the date editor is skipped while its
			// children are still searched.
			if (c.getClass() == JFormattedTextField.class) {
				return (JFormattedTextField) c;
			}
			// Depth-first search: the first plain JFormattedTextField in component order wins, and
			// null comes back when there is none.
			if (c instanceof java.awt.Container) {
				JFormattedTextField t = amountField((java.awt.Container) c);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static JComboBox comboOf(JDialog dialog) {
		return Gui.find(dialog, JComboBox.class);
	}
}

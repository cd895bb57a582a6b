import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.sf.ofx4j.OFXException;
import net.sf.ofx4j.client.AccountStatement;
import net.sf.ofx4j.client.CreditCardAccount;
import net.sf.ofx4j.client.impl.BaseFinancialInstitutionData;
import net.sf.ofx4j.client.impl.FinancialInstitutionImpl;
import net.sf.ofx4j.client.net.OFXV1Connection;
import net.sf.ofx4j.domain.data.common.Transaction;
import net.sf.ofx4j.domain.data.common.TransactionType;
import net.sf.ofx4j.domain.data.creditcard.CreditCardAccountDetails;
import net.sf.ofx4j.io.DefaultHandler;
import net.sf.ofx4j.io.OFXParseException;
import net.sf.ofx4j.io.nanoxml.NanoXMLOFXReader;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;

/**
 * The program's OFX service. The static importTransactions downloads an account's statement from
 * the OFX server of its financial institution; the instance reads the contents of QFX (and QIF
 * credit card) files into a document, imports a document into an account, and tells its listeners
 * with ResultHolder events: UIUPDATE when downloaded transactions may have changed, SHOWACCTDIALOG
 * (first: the account key of the file, second: the document) when the file names an account that
 * is not known yet.
 */
public class OfxImporter {

	static Logger logger = Logger.getLogger(OfxImporter.class);

	private Vector<ResultHandler> listeners = new Vector<ResultHandler>();

	public final void addListener(ResultHandler handler) {
		listeners.addElement(handler);
	}

	private void fire(EventType type, Object first, Object second) {
		ResultHolder result = new ResultHolder();
		result.ledger = type;
		result.first = first;
		result.second = second;
		for (ResultHandler handler : new Vector<ResultHandler>(listeners)) {
			handler.handle(result);
		}
	}

	/** Tells the listeners that downloaded transactions may have changed. */
	public final void fireUiUpdate() {
		fire(EventType.UIUPDATE, null, null);
	}

	/**
	 * Downloads the credit card statement of the account between the two dates from the OFX URL
	 * of its financial institution (account number, user name and password are those stored with the
	 * account),
	 * and stores the transactions not yet stored as downloaded transactions.
	 */
	public static void importTransactions(Date from, Date to, Account account) throws OFXException, IOException {
		AccountRecord institution = account.getInstitution();
		if (institution == null || institution.getRouting() == null || institution.getRouting().length() == 0) {
			throw new OFXException("No financial institution URL for account " + account.getAccountName());
		}
		// The institution record keeps the URL in routing, FI ID in number, FI Org in balance, the
		// name in memo and the broker id in name (see FinancialInstitutionDialog).
		BaseFinancialInstitutionData data = new BaseFinancialInstitutionData();
		data.setId(institution.getNumber());
		data.setFinancialInstitutionId(institution.getNumber());
		data.setOrganization(institution.getBalance());
		data.setName(institution.getMemo());
		data.setBrokerId(institution.getName());
		data.setOFXURL(new URL(institution.getRouting()));

		FinancialInstitutionImpl bank = new FinancialInstitutionImpl(data, new OFXV1Connection());
		CreditCardAccountDetails details = new CreditCardAccountDetails();
		// account number, user name and password are kept enciphered with the account
		details.setAccountNumber(Rc4Cipher.decrypt(account.getAccountNumber()));
		CreditCardAccount card = bank.loadCreditCardAccount(details, Rc4Cipher.decrypt(account.getBankCode()),
				Rc4Cipher.decrypt(account.getBranch()));
		AccountStatement statement = card.readStatement(from, to);

		if (statement.getTransactionList() != null && statement.getTransactionList().getTransactions() != null) {
			storeTransactions(statement.getTransactionList().getTransactions(), account);
		}
	}

	/**
	 * Stores each transaction that the account does not hold yet. A raw store name with a store
	 * alias is stored under the alias and its category.
	 */
	static int storeTransactions(List<Transaction> transactions, Account account) {
		BudgetDatabase db = new BudgetDatabase();
		int count = 0;
		for (Transaction t : transactions) {
			IndexedTransaction it = new IndexedTransaction();
			it.setId(t.getId());
			// banks send a card purchase as a negative amount; a purchase is kept positive
			it.setAmount(-t.getAmount());
			it.setDatePosted(t.getDatePosted());
			it.setTransactionType(t.getTransactionType() == null ? TransactionType.OTHER : t.getTransactionType());
			it.setName(t.getName());
			Payee alias = db.findAliasForRawName(t.getName());
			if (alias != null) {
				it.setName(alias.getAlias());
				it.index = alias.getCategoryId();
			}
			// stored rows carry the alias name, deleted (already added) rows included
			if (db.downloadedTransactionExists(it, account.getAccountId())) {
				continue;
			}
			db.insertDownloadedTransaction(it, account);
			count++;
		}
		// the last download date of the account moves to its latest downloaded purchase
		SimpleDate latest = db.getLatestDownloadedDate(account.getAccountId());
		if (latest != null) {
			account.setParent(latest);
			db.updateAccount(account);
		}
		return count;
	}

	/**
	 * Reads the contents of a QFX file. A file for a known account (by account number or by a
	 * saved account alias) is imported; otherwise the listeners get SHOWACCTDIALOG.
	 */
	public final void downloadPath(String contents) throws IOException, OFXParseException {
		Document document = parse(contents);
		String key = accountKey(document);
		if (key == null) {
			throw new OFXParseException("No account found in the OFX file");
		}
		Account account = findAccount(key);
		if (account != null) {
			importDocument(document, account);
		} else {
			fire(EventType.SHOWACCTDIALOG, key, document);
		}
	}

	/**
	 * Reads the contents of a QIF credit card file into a document of the same form as a QFX
	 * file; its account name (N line of an !Account block), or "QIF", is the account key.
	 */
	public final void saveName(String contents) {
		Document document = DocumentFactory.getInstance().createDocument();
		Element list = document.addElement("OFX").addElement("BANKTRANLIST");
		String key = "QIF";
		boolean inAccount = false;
		Element trn = null;
		String[] lines = contents.split("\r\n|\r|\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() == 0) continue;
			if (line.startsWith("!")) {
				inAccount = line.startsWith("!Account");
				continue;
			}
			char c = line.charAt(0);
			String value = line.substring(1).trim();
			if (inAccount) {
				if (c == 'N') key = value;
				else if (c == '^') inAccount = false;
				continue;
			}
			if (trn == null) trn = list.addElement("STMTTRN");
			if (c == 'D') {
				trn.addElement("DTPOSTED").setText(qifDate(value));
			} else if (c == 'T' || c == 'U') {
				if (trn.element("TRNAMT") == null) trn.addElement("TRNAMT").setText(value.replace(",", ""));
			} else if (c == 'P') {
				trn.addElement("NAME").setText(value);
			} else if (c == '^') {
				Element amount = trn.element("TRNAMT");
				trn.addElement("TRNTYPE").setText(amount != null && amount.getText().startsWith("-") ? "DEBIT" : "CREDIT");
				trn.addElement("FITID").setText("QIF" + list.elements("STMTTRN").size() + "-" + trn.elementText("DTPOSTED"));
				trn = null;
			}
		}
		Account account = findAccount(key);
		if (account != null) {
			importDocument(document, account);
		} else {
			fire(EventType.SHOWACCTDIALOG, key, document);
		}
	}

	/** Stores the STMTTRN entries of the document as downloaded transactions of the account. */
	public final void importDocument(Document document, Account account) {
		Vector<Transaction> transactions = new Vector<Transaction>();
		for (Iterator it = find(document.getRootElement(), "STMTTRN", new Vector<Element>()).iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			Transaction t = new Transaction();
			String type = e.elementTextTrim("TRNTYPE");
			try {
				t.setTransactionType(type == null ? TransactionType.OTHER : TransactionType.valueOf(type));
			} catch (IllegalArgumentException ex) {
				t.setTransactionType(TransactionType.OTHER);
			}
			t.setDatePosted(ofxDate(e.elementTextTrim("DTPOSTED")));
			t.setAmount(Double.parseDouble(e.elementTextTrim("TRNAMT")));
			t.setId(e.elementTextTrim("FITID"));
			String name = e.elementTextTrim("NAME");
			t.setName(name != null ? name : e.elementTextTrim("MEMO"));
			transactions.addElement(t);
		}
		storeTransactions(transactions, account);
		fireUiUpdate();
	}

	/** The account number of the statement (ACCTID), or null. */
	static String accountKey(Document document) {
		Vector<Element> found = find(document.getRootElement(), "ACCTID", new Vector<Element>());
		return found.isEmpty() ? null : found.firstElement().getTextTrim();
	}

	/** The elements of this name under the element, in document order. */
	private static Vector<Element> find(Element element, String name, Vector<Element> found) {
		for (Iterator it = element.elementIterator(); it.hasNext();) {
			Element child = (Element) it.next();
			if (child.getName().equals(name)) found.addElement(child);
			else find(child, name, found);
		}
		return found;
	}

	/** The account with this account number, else the account of a saved account alias. */
	static Account findAccount(String key) {
		BudgetDatabase db = new BudgetDatabase();
		for (Object o : db.getAllAccounts()) {
			Account a = (Account) o;
			if (!a.isDeleted() && a.getAccountNumber() != null && key.equals(Rc4Cipher.decrypt(a.getAccountNumber()))) {
				return a;
			}
		}
		return AccountAliasStore.findAccountByAlias(key);
	}

	/** Parses OFX 1 (SGML) or OFX 2 (XML) contents with ofx4j's reader into a document. */
	static Document parse(String contents) throws IOException, OFXParseException {
		final Document document = DocumentFactory.getInstance().createDocument();
		NanoXMLOFXReader reader = new NanoXMLOFXReader();
		reader.setContentHandler(new DefaultHandler() {
			private Element current = null;

			@Override
			public void startAggregate(String name) {
				current = current == null ? document.addElement(name) : current.addElement(name);
			}

			@Override
			public void onElement(String name, String value) {
				if (current != null) current.addElement(name).setText(value == null ? "" : value);
			}

			@Override
			public void endAggregate(String name) {
				if (current != null) current = current.getParent();
			}
		});
		reader.parse(new StringReader(contents));
		if (document.getRootElement() == null) {
			throw new OFXParseException("Not an OFX file");
		}
		return document;
	}

	/** yyyyMMdd[HHmmss[.XXX][[gmt offset:tz name]]]: the date part is what a purchase keeps. */
	static Date ofxDate(String value) {
		try {
			return new SimpleDateFormat("yyyyMMdd").parse(value.substring(0, 8));
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid OFX date: " + value);
		}
	}

	/** QIF dates m/d/yy, m/d'yy or m/d/yyyy to yyyyMMdd. */
	static String qifDate(String value) {
		String[] p = value.replace('\'', '/').replace('-', '/').split("/");
		int m = Integer.parseInt(p[0].trim());
		int d = Integer.parseInt(p[1].trim());
		int y = Integer.parseInt(p[2].trim());
		if (y < 100) y += y < 70 ? 2000 : 1900;
		return String.format("%04d%02d%02d", y, m, d);
	}
}

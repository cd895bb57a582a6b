/*
 * Coordinates account downloads and OFX imports. It registers itself as a handler on its
 * OfxImporter and forwards UIUPDATE and SHOWACCTDIALOG results to Swing tasks. Apart from
 * importDocument, each download entry point shows the importing status message and then starts its
 * own background task, passing this controller along. downloadPurchases first checks whether any
 * account lacks a stored start date and, if one does, asks the user for a date instead of
 * downloading.
 */
import java.awt.Component;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.dom4j.Document;

public class MainController implements ResultHandler {
	static Logger logger;
	/**
	 * Results posted to this importer come back through handle.
	 */
	OfxImporter eventBus;
	BudgetDatabase model;

	static {
		MainController.logger = Logger.getLogger(MainController.class);
	}

	public MainController() {
		this.eventBus = new OfxImporter();
		this.model = new BudgetDatabase();
		this.eventBus.addListener(this);
	}

	/**
	 * invokeLater queues the UI work on the event dispatch thread, whatever thread calls handle.
	 * Other event types are ignored.
	 */
	public final void handle(ResultHolder result) {
		if (result.ledger == EventType.UIUPDATE) {
			SwingUtilities.invokeLater(new DownloadCheckTask(this));
		} else {
			if (result.ledger == EventType.SHOWACCTDIALOG) {
				SwingUtilities.invokeLater(new DownloadTask(this, result));
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public final void downloadPurchases() {
		try {
			Vector accounts = this.model.getAccountsWithInstitution();

			// An empty account list does nothing and shows no message.
			if (accounts.size() > 0) {
				boolean isFirstDownload = false;
				Iterator iterator = accounts.iterator();

				// The loop does not stop early: one account with a null parent among three is
				// enough to send all three to the date dialog.
				while (iterator.hasNext()) {
					Object acct = iterator.next();
					Account acc = (Account) acct;

					if (acc.getParent() == null) {
						isFirstDownload = true;
					}
				}

				if (isFirstDownload) {
					JOptionPane.showMessageDialog((Component) null, "There are accounts that have never downloaded purchases before.\nPlease select a date to start the download from.", "Select Start Date", JOptionPane.INFORMATION_MESSAGE);
					// StartDateDialog gets every account, not just the ones that lack a date.
					new StartDateDialog(accounts);
				} else {
					StatusBar.showImportingMessage();
					PurchaseDownloadTask downloader = new PurchaseDownloadTask(this, accounts);
					downloader.start();
				}
			}
		} catch (Exception e) {
			// Any failure, including in the account query, is only logged.
			logger.error(e, e);
		}

	}

	public final void downloadCreditAccount(Date fromDate, Date toDate, Account account) {
		// Non-credit accounts are skipped without any status message.
		if (account.getAccountType() == AccountKind.CREDIT) {
			StatusBar.showImportingMessage();
			new ReportTask(this, fromDate, toDate, account).start();
		}
	}

	@SuppressWarnings("rawtypes")
	public final void downloadAccounts(Date startDate, Date endDate, Vector accounts) {
		StatusBar.showImportingMessage();
		CreditPostTask cpt = new CreditPostTask(this, accounts, startDate, endDate);
		cpt.start();
	}

	public final void downloadByName(String institutionName) {
		StatusBar.showImportingMessage();
		new DataLoadTask(this, institutionName).start();
	}

	public final void downloadByAlias(String name) {
		StatusBar.showImportingMessage();
		new SaveNameTask(this, name).start();
	}

	public final void importDocument(Account account, Document document) {
		new ImportTask(this, document, account).start();
	}
}

/*
 * Runnable that sets the status bar according to whether the model holds downloaded transactions,
 * then opens an account match dialog from the request's first value as text and its second as an
 * XML document. On an SQL error it logs, clears the message and opens no dialog.
 */
import java.sql.SQLException;

import org.dom4j.Document;

final class DownloadTask implements Runnable {
	private ResultHolder request;
	private MainController owner;
	
	DownloadTask(MainController owner, ResultHolder request) {
		this.owner = owner;
		this.request = request;
	}
	
	public final void run() {
		try {
			if (owner.model.hasDownloadedTransactions()) { // if we have downloaded transactions
				StatusBar.showNewPurchasesReady();
			} else {
				StatusBar.clearMessage();
			}
			new AccountMatchDialog(request.first.toString(), (Document) request.second);			
		} catch (SQLException e1) {
			MainController.logger.error("SQL ERROR - failed getting downloaded transactions", e1);
			StatusBar.clearMessage();
		}
	}
}

/*
 * Runnable that reports a failed purchase search: it shows an error dialog over the owning task's
 * dialog, then logs the SQLException along with the task's first and second search dates.
 */
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class FindPurchasesErrorHandler implements Runnable {
	private SQLException error;
	private FindPurchasesTask owner;
	
	FindPurchasesErrorHandler(FindPurchasesTask owner, SQLException error) {
		this.owner = owner;
		this.error = error;
	}
	
	public final void run() {
		JOptionPane.showMessageDialog(owner.owner.dialog, "An unexpcected database error occurred, see log for details", 
				"DB Error Occurred", JOptionPane.ERROR_MESSAGE);
		PurchaseDialog2.log.error("Error in findPurchases() for dates " + 
				owner.first.toString() + ", " + owner.second.toString(), error);
	}
}

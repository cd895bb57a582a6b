/*
 * Runnable that shows an error dialog with no parent window, reporting a database failure while
 * building the category summary report.
 */
import javax.swing.JOptionPane;

final class CategorySummaryErrorNotifier implements Runnable {
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		JOptionPane.showMessageDialog(null, "An unexpected Database Error has occurred creating Category Summary Report.", 
				"DB Error", JOptionPane.ERROR_MESSAGE);
	}
}

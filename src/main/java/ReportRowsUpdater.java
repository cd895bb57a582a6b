/*
 * Rebuilds the purchase dialog's table from a list of purchases and refreshes its total label.
 * Each row holds the date text, store, formatted amount and purchase id.
 */
import java.util.Vector;

/**
 * Fills the purchase table with the given purchases and updates the total
 */
final class ReportRowsUpdater implements Runnable {

	private Vector items;
	private PurchaseDialog2 report;

	ReportRowsUpdater(PurchaseDialog2 purchaseDialog, Vector purchases) {
		report = purchaseDialog;
		items = purchases;
	}

	@Override
	public final void run() {

		/* 		Rebuild the table from scratch
		 */
		Object rows[][] = new Object[items.size()][4];
		// For example, purchases of 12.50 and 7.25 give two rows and add 19.75 to the dialog's
		// existing total.
		for (int i = 0; i < items.size(); i++) {
			( report ).total += ( (Purchase)items.elementAt( i ) ).getAmount();
			rows[i][0] = ( (Purchase)items.elementAt( i ) ).getDate().toString();
			rows[i][1] = ( (Purchase)items.elementAt( i ) ).getStore();
			rows[i][2] = BudgetApplication.currencyFormat.format( ( (Purchase)items.elementAt( i ) ).getAmount() );
			rows[i][3] = ( (Purchase)items.elementAt( i ) ).getPurchaseId();
		}
		( (ObjectTableModel)report.purchaseTable.getModel() ).setRows( rows );

		// The Modify button is turned off after the rows are replaced.
		report.modifyButton.setEnabled( false );
		/** Update the total label **/
		report.totalLabel.setText( "Total Purchases: " + BudgetApplication.currencyFormat.format( report.total ) );
	}
}

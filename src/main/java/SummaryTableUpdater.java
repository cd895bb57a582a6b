import java.util.Vector;

/**
 * Fills the account summary table and updates the header and total labels
 */
final class SummaryTableUpdater implements Runnable {

	private UpdateEvent data;
	private AccountSummaryPanel view;

	SummaryTableUpdater(AccountSummaryPanel accountSummaryPanel, UpdateEvent updateEvent) {
		this.view = accountSummaryPanel;
		this.data = updateEvent;
	}

	@Override
	public final void run() {

		/* Rebuild the table from scratch */
		Vector listData = this.data.listData;
		Object rows[][] = new Object[listData.size()][3];
		this.view.totalPurchases = 0.0;

		for (int i = 0; i < listData.size(); i++) {
			// Each entry holds an Account in payload, a Double amount in payload2 and an Integer
			// count in payload3; other types throw ClassCastException.
			UpdateEvent entry = (UpdateEvent)listData.elementAt( i );
			Account account = (Account)entry.payload;
			Double amount = (Double)entry.payload2;
			// totalPurchases is added to, not assigned; any reset must happen before this loop.
			this.view.totalPurchases += amount;
			Integer number = (Integer)entry.payload3;

			rows[i][0] = account.getAccountName();
			rows[i][1] = BudgetApplication.currencyFormat.format( amount );
			// A null count shows as the text null.
			rows[i][2] = number + "";
		}

		this.view.detailPanel.updateData( this.view.valueMap );
		this.view.tableModel.setRows( rows );

		/** Set the header text depending on the current period **/
		this.view.headerLabel.setText( this.view.currentPeriod + " - " + "Summary " + AppResources.session.monthName() + " " + AppResources.session.getYear() );

		/** Update the total label **/
		this.view.totalLabel.setText( "Total Purchases: " + BudgetApplication.currencyFormat.format( this.view.totalPurchases ) );

	}
}

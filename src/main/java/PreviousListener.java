import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Steps the session back a month and reloads the transaction panel
 */
final class PreviousListener implements ActionListener {

	private TransactionPanel owner;

	PreviousListener(TransactionPanel transactionPanel) {
		this.owner = transactionPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// The session steps back a month before reloadData so the reload reads that month.
		AppResources.session.previousMonth();
		// Credit accounts also point the summary and trend chart at the account before reloading.
		if (this.owner.account.getAccountType() == AccountKind.CREDIT) {
			this.owner.currentSummary.setAccount(this.owner.account);
			this.owner.trendChart.setCategory(this.owner.account);
		}
		this.owner.reloadData();
	}
}

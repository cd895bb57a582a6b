import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the session and reloads the transaction panel
 */
final class PostEntryListener implements ActionListener {

	private TransactionPanel owner;

	PostEntryListener(TransactionPanel transactionPanel) {
		this.owner = transactionPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// The session is saved before reloadData so the reload reads the saved state.
		AppResources.session.save();
		// Credit accounts also point the summary and trend chart at the account before reloading.
		if (this.owner.account.getAccountType() == AccountKind.CREDIT) {
			this.owner.currentSummary.setAccount(this.owner.account);
			this.owner.trendChart.setAccount(this.owner.account);
		}
		this.owner.reloadData();
	}
}

import java.sql.SQLException;

/**
 * Loads all transfers that apply for an account, then notifies the
 * database listeners to update the screen.
 */
final class LoadTransfersTask extends LoggingThread {

	private SummaryPanel2 owner;

	LoadTransfersTask(SummaryPanel2 summaryPanel2) {
		this.owner = summaryPanel2;
	}

	@Override
	public final void run() {
		try {
			// entries is replaced before notifyUiUpdate so listeners read the new list; on an SQL
			// error neither happens.
			this.owner.entries = this.owner.db.getTransfersForAccount2(this.owner.account, AppResources.session);
			this.owner.db.notifyUiUpdate();

		} catch (SQLException sql) {
			SummaryPanel2.logger.error("error getting transfers", sql);
		}
	}
}

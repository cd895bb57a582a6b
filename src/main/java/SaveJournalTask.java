import java.sql.SQLException;

/**
 * Refreshes the date range from the current session and requests the
 * category summary for the selected item.
 */
final class SaveJournalTask extends LoggingThread {

	private CategorySummaryPanel owner;

	SaveJournalTask(CategorySummaryPanel categorySummaryPanel) {
		this.owner = categorySummaryPanel;
	}

	@Override
	public final void run() {
		try {
			// dateRange is refreshed before the query and stays refreshed even if the query
			// throws.
			this.owner.dateRange = new SimpleDate( AppResources.session );
			/** Request the summary for the selected item **/
			this.owner.database.getCategorySummary( this.owner.selectedContainer.getContainerId(), AppResources.session );

		} catch ( SQLException sql ) {
			CategorySummaryPanel.logger.error( "SQL EXCEPTION", sql );
		}
	}
}

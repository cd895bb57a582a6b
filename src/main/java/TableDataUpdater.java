/**
 * Puts the rebuilt transfer rows into the account view's transfer table on the event thread.
 */
final class TableDataUpdater implements Runnable {
	private Object[][] rows;

	TableDataUpdater(Object[][] rows) {
		this.rows = rows;
	}

	public final void run() {
		((ObjectTableModel) TransactionPanel.transferTable.getModel()).setRows(rows);
	}
}

final class TableModelUpdater implements Runnable {
	
	private Object[][]	rows;
	private SummaryPanel2	owner;
	
	TableModelUpdater(SummaryPanel2 m, Object[][] rows) {
		this.owner = m;
		this.rows = rows;
	}
	
	@Override
	public final void run() {
		// The title is updated before the rows are replaced.
		owner.updateSummaryLabel();
		((ObjectTableModel) SummaryPanel2.table.getModel()).setRows(rows);
	}
			
}

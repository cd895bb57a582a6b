final class TableModelUpdater implements Runnable {
	
	private Object[][]	rows;
	private SummaryPanel2	owner;
	
	TableModelUpdater(SummaryPanel2 m, Object[][] rows) {
		this.owner = m;
		this.rows = rows;
	}
	
	@Override
	public final void run() {
		// The table is prepared before its rows are replaced.
		SummaryPanel2.prepareTable(owner);
		((ObjectTableModel) SummaryPanel2.table.getModel()).setRows(rows);
	}
			
}

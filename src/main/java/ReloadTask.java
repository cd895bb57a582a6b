final class ReloadTask implements Runnable {
	private PurchaseTableLoader owner;
	
	ReloadTask(PurchaseTableLoader owner) {
		this.owner = owner;
	}
	public final void run() {
		// Puts the loaded rows into the table model before the report is shown.
		owner.owner.tableModel.setRows(owner.owner.rowData);
		ReportManager.showReport(owner.secondaryOwner);
	}
}

final class ReloadTask implements Runnable {
	private PurchaseTableLoader owner;
	
	ReloadTask(PurchaseTableLoader owner) {
		this.owner = owner;
	}
	public final void run() {
		// Reloads the value map from the detail panel before the report is shown.
		owner.owner.valueMap.load(owner.owner.detailPanel);
		ReportManager.showReport(owner.secondaryOwner);
	}
}

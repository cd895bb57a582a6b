/**
 * Wraps TransferDialog.showDialog in a Runnable for whichever thread or queue runs it.
 */
final class AdRefreshTask implements Runnable {

	private TransferDialog owner;

	AdRefreshTask(TransferDialog transferDialog) {
		this.owner = transferDialog;
	}

	@Override
	public final void run() {
		TransferDialog.showDialog(this.owner);
	}
}

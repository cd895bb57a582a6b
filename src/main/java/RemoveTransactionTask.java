/**
 * Task whose run has the owning delete action's panel remove the given transaction.
 */
final class RemoveTransactionTask extends LoggingThread {

	private Transaction2 transaction;
	private CategoryDetailDeleteTransferAction owner;
	
	RemoveTransactionTask(final CategoryDetailDeleteTransferAction owner,
			final Transaction2 transaction, final int selectedRow) {
		this.owner = owner;
		this.transaction = transaction;
	}
	
	@Override
	public final void run() {
		owner.panel.removeTransfer(transaction);					
	}
}

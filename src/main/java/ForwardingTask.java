/**
 * Background thread that hands a single transaction to the owning action's owner's deleteTransfer,
 * so the deletion runs off the thread that started it.
 */
final class ForwardingTask extends LoggingThread {
   private Transaction2 transaction;
   private DeleteTransferAction owner;
   
   ForwardingTask(DeleteTransferAction notifier, Transaction2 item, int ignored) {
      this.owner = notifier;
      this.transaction = item;
   }
   
   @Override
   public final void run() {
      // forward deletion event for processing
      this.owner.owner.deleteTransfer(this.transaction);
   }
}

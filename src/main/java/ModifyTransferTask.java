/**
 * Runs the transfer dialog's modify step on a separate thread, for the dialog of the given OK
 * listener.
 */
final class ModifyTransferTask extends LoggingThread {

   private TransferOkListener owner;
   
   ModifyTransferTask(TransferOkListener submitListener) {
      this.owner = submitListener;
   }
   
   @Override
   public final void run() {
      // refresh the transfer dialog
      TransferDialog.modifyTransfer(this.owner.owner);
   }
}

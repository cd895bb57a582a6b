final class RefreshTask7 extends LoggingThread {

   private TransferOkListener owner;
   
   RefreshTask7(TransferOkListener submitListener) {
      this.owner = submitListener;
   }
   
   @Override
   public final void run() {
      // refresh the transfer dialog
      TransferDialog.modifyTransfer(this.owner.owner);
   }
}

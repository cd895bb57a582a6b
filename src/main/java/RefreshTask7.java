final class RefreshTask7 extends LoggingThread {

   private SubmitListener2 owner;
   
   RefreshTask7(SubmitListener2 submitListener) {
      this.owner = submitListener;
   }
   
   @Override
   public final void run() {
      // refresh the transfer dialog
      TransferDialog.modifyTransfer(this.owner.owner);
   }
}

final class DeleteSelectedDepositTask extends LoggingThread {
   private DeleteDepositAction dialog;

   DeleteSelectedDepositTask(DeleteDepositAction dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      // The deposit delete runs on this worker thread, not the caller's.
      dialog.deposit.deleteSelectedDeposit();
   }
}

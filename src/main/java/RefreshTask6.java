final class RefreshTask6 extends LoggingThread {
   private DeleteDepositAction dialog;

   RefreshTask6(DeleteDepositAction dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      // The deposit delete runs on this worker thread, not the caller's.
      dialog.deposit.deleteSelectedDeposit();
   }
}

/**
 * Refreshes the dialog's account node in AccountTree and the HomeFrame account details, then
 * disposes the deposit dialog.
 */
final class CloseWindowTask implements Runnable {
   private DepositDialog view;

   CloseWindowTask(DepositDialog vw) {
      this.view = vw;
   }

   @Override
   public final void run() {
      AccountTree.updateAccountNode(this.view.account);
      HomeFrame.refreshAcctDetails();
      this.view.dialog.dispose();
   }
}

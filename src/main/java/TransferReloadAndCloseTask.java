/**
 * Reloads the category tree and the account tree, keeping the account selection, then disposes the
 * transfer dialog's window.
 */
final class TransferReloadAndCloseTask implements Runnable {
  private TransferDialog window;
  
  TransferReloadAndCloseTask(final TransferDialog window) {
    this.window = window;
  }
  
  public final void run() {
    CategoryTree.reloadTree();
    AccountTree.reloadKeepingSelection();  
    window.dialog.dispose();
  }
}

/**
 * Creates a PurchaseDialog for the stored index with the flag false.
 */
final class PurchaseDialogLauncher implements Runnable {
private int index;

PurchaseDialogLauncher(int ix) { index=ix; }

public final void run() {
  new PurchaseDialog(index,false);
  }
}

/**
 * Reloads the owner's purchase items through PurchaseDialog.createAndShowDialog.
 */
final class RefreshRunnable3 implements Runnable {
    private PurchaseDialog owner;

    RefreshRunnable3(PurchaseDialog owner) {
        this.owner = owner;
    }

    public void run() {
        PurchaseDialog.createAndShowDialog(owner);
    }
}

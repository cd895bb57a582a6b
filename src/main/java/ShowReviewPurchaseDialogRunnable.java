/**
 * Reloads the owner's purchase items through PurchaseDialog.createAndShowDialog.
 */
final class ShowReviewPurchaseDialogRunnable implements Runnable {
    private PurchaseDialog owner;

    ShowReviewPurchaseDialogRunnable(PurchaseDialog owner) {
        this.owner = owner;
    }

    public void run() {
        PurchaseDialog.createAndShowDialog(owner);
    }
}

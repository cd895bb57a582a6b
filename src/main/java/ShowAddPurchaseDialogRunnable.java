/**
 * When run, calls createDialog on the held AddPurchaseDialog.
 */
final class ShowAddPurchaseDialogRunnable implements Runnable {

    private AddPurchaseDialog frame;

    ShowAddPurchaseDialogRunnable(AddPurchaseDialog frame) {

        this.frame = frame;
    }

    @Override
    public final void run() {

        frame.createDialog();
    }
}

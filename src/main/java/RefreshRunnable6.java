/**
 * Hands a refresh of the dialog to whichever thread runs it.
 */
final class RefreshRunnable6 implements Runnable {

    private AddPurchaseDialog frame;

    RefreshRunnable6(AddPurchaseDialog frame) {

        this.frame = frame;
    }

    @Override
    public final void run() {

        frame.createDialog();
    }
}

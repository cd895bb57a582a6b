/**
 * Shows the dialog once its accounts have loaded.
 */
final class RefreshTaskRunnable implements Runnable {
    private DownloadPurchasesDialog owner;

    RefreshTaskRunnable(DownloadPurchasesDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.buildDialog();
    }
}

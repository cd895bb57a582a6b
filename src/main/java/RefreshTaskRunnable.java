/**
 * Reloads the owner's accounts through DownloadPurchasesDialog.loadAccounts.
 */
final class RefreshTaskRunnable implements Runnable {
    private DownloadPurchasesDialog owner;

    RefreshTaskRunnable(DownloadPurchasesDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DownloadPurchasesDialog.loadAccounts(owner);
    }
}

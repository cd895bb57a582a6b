final class OwnerRunnable implements Runnable {
    private TransactionSearchDialog owner;

    OwnerRunnable(TransactionSearchDialog owner) {
        this.owner = owner;
    }

    /**
     * Wraps the search start so it can be passed wherever a Runnable is expected.
     */
    public final void run() {
        TransactionSearchDialog.startSearch(this.owner);
    }
}

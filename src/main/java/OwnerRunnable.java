final class OwnerRunnable implements Runnable {
    private TransactionSearchDialog owner;

    OwnerRunnable(TransactionSearchDialog owner) {
        this.owner = owner;
    }

    /**
     * Shows the search dialog once the category names have arrived.
     */
    public final void run() {
        TransactionSearchDialog.showDialog(this.owner);
    }
}

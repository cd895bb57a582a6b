final class RecurringExpenseShowTask implements Runnable {
    private LoadDataTask refresher;
    
    RecurringExpenseShowTask(LoadDataTask refresher) {
        this.refresher = refresher;
    }
    
    /**
     * Shows the owner's dialog once its expenses are loaded.
     */
    public final void run() {
        refresher.owner.show();
    }
}

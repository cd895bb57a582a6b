final class DataRefreshTask2 implements Runnable {
    private LoadDataTask refresher;
    
    DataRefreshTask2(LoadDataTask refresher) {
        this.refresher = refresher;
    }
    
    /**
     * Shows the owner's dialog once its expenses are loaded.
     */
    public final void run() {
        refresher.owner.show();
    }
}

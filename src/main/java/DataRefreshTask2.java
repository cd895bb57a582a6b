final class DataRefreshTask2 implements Runnable {
    private LoadDataTask refresher;
    
    DataRefreshTask2(LoadDataTask refresher) {
        this.refresher = refresher;
    }
    
    /**
     * Reinitializes the owner's data when the task runs.
     */
    public final void run() {
        refresher.owner.initData();
    }
}

/**
 * Runnable that refreshes the main views after a PurchaseDialog finishes, then closes that dialog.
 * With a category selected, it reselects that category, clears both graphs and refreshes the
 * dialog's payload panel; otherwise it refreshes whichever home card is showing. A set modified
 * flag is cleared and ends the run early, leaving the dialog open; otherwise any pending searches
 * are rerun before dispose.
 */
final class WindowCloser extends Object implements Runnable {
    
    /** The dialog owning this task. */
    private PurchaseDialog owner;
    
    WindowCloser(PurchaseDialog owner){
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        CategoryTree.updateCategoryTree();
        Category2 selected = CategoryTree.getSelectedCategory();
        // Setting sessionActive makes PieChartPanel.select reload its data instead of reusing the
        // chart it already has.
        AppResources.sessionActive = true;
        if (selected != null) {
            SummaryCards.selectCategory(selected.getId());
            CardContentPanels.clearCategoryGraph();
            CardContentPanels.clearContainerGraph();
            // getClass() requires an exact class match, so a subclass of either panel takes
            // neither branch.
            if (owner.payload != null && owner.payload.getClass() == CashSummaryPanel.class) {
                ((CashSummaryPanel) owner.payload).refreshPanels();
            } else if (owner.payload != null && owner.payload.getClass() == TransactionPanel.class) {
                ((TransactionPanel) owner.payload).refreshSummaries();
            }
        } else if (HomeFrame.isCard("AcctDetails")) {
            HomeFrame.refreshAcctDetails();
        } else if (HomeFrame.isCard("CashDetails")) {
            HomeFrame.refreshCashDetails();
        } else if (HomeFrame.isCard("AcctOverview")){
            HomeFrame.refreshAcctOverview();
        }
        if (owner.modified){
            owner.modified = false;
            return;
        }
        if (owner.editResult != null){
            owner.editResult.search();
        }
        if (owner.categoryResult != null) {
            owner.categoryResult.startSearch();
        }
        owner.dialog.dispose();
    }
    
}
// end WindowCloser

final class CloseRefreshTask implements Runnable {
private MultiPurchaseDialog owner;

  CloseRefreshTask(final MultiPurchaseDialog x) {
    super();
    owner=x;
    }

  public final void run() {
    // Before the dialog exists (the category list has just loaded), it is built and shown.
    if(owner.dialog==null) {
      owner.buildDialog();
      return;
      }
    CategoryTree.updateCategoryTree();  
    // refresh whichever summary or account card is currently showing
    if(SummaryCards.isShowingCard("Category Summary")) {
      Category2 curCat=CategoryTree.getSelectedCategory();
      if(curCat!=null) {
        SummaryCards.selectCategory(curCat.getId());
        CardContentPanels.clearCategoryGraph();   
        }
      }
    else if(SummaryCards.isShowingCard("Container Summary")) {
      Container curCont=CategoryTree.getSelectedBudgetCategory();
      if(curCont!=null) {
        SummaryCards.selectContainer(curCont.getContainerId());
        CardContentPanels.clearContainerGraph();
        }
      }
    else if(HomeFrame.isCard("AcctDetails")) HomeFrame.refreshAcctDetails();
    else if(HomeFrame.isCard("AcctOverview")) HomeFrame.refreshAcctOverview();
    owner.purchaseTable.reload();
    owner.dialog.dispose();
    }
}

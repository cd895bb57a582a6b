/**
 * Runnable that picks a TransactionPanel's visible cards, then sets its purchase rows and
 * formatted total. For CREDIT accounts, showing transfers selects "lower graph"; otherwise it
 * selects "lower transfer" with the split panel. Other accounts show the split panel with "lower
 * transfer" when transfers are shown, else the purchase panel.
 */
final class RefreshPurchasesTask implements Runnable {
  private Object[][] rows;
  private TransactionPanel panel;

  RefreshPurchasesTask(final TransactionPanel panel, final Object[][] rows) {
    this.panel = panel;
    this.rows = rows;      
  }

  public final void run() {
    panel.updateSummaryTitle();

    if(StateData.isAcctShowTransfers() && panel.account.getAccountType() == AccountKind.CREDIT) {
      panel.showTransferCard("lower graph");
    } 
    else if(!StateData.isAcctShowTransfers() && panel.account.getAccountType() == AccountKind.CREDIT) {
      panel.showTransferCard("lower transfer");
      panel.showCard("split panel");
    } 
    else { 
      panel.showCard(StateData.isAcctShowTransfers() ? "split panel" : "purchase panel");
      if(StateData.isAcctShowTransfers()) {
        panel.showTransferCard("lower transfer");
      }
    }

    panel.purchaseModel.setRows(rows);
    panel.totalLabel.setText("Total Purchases: " + BudgetApplication.currencyFormat.format(panel.totalPurchases));      
  }
}

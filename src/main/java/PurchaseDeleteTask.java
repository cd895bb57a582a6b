/*
 * Deletes one purchase on a LoggingThread when it has exactly one transaction. That transaction is
 * reverted, the purchase and its transactions are deleted, and the category is saved and refreshed
 * in CategoryTree. The owner's list and the cash summary are then updated.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class PurchaseDeleteTask extends LoggingThread {
   final int purchaseId;
   private Purchase panelItem;
   private DeletePurchaseAction owner;

   PurchaseDeleteTask(DeletePurchaseAction owner, int purchaseId, Purchase purchase) {
      this.owner = owner;
      this.purchaseId = purchaseId;
      this.panelItem = purchase;
   }

   @Override
   public final void run() {
      try {
         Vector purchases = owner.owner.dataStore.getTransactionsByPurchase(purchaseId);
      
         // Zero or several transactions both go to SplitStateErrorTask on the Swing thread
         // instead.
         if(purchases.size()==1) {
            int categoryId = ((Transaction2)purchases.elementAt(0)).getCategoryId();
            Category2 c = owner.owner.dataStore.getCategory(categoryId);
            Transaction2 t = (Transaction2)purchases.elementAt(0);
            t.revert();
            owner.owner.dataStore.deletePurchase2(purchaseId);
            owner.owner.dataStore.deletePurchaseTransactions2(purchaseId);
            owner.owner.dataStore.updateCategory2(c);
            CategoryTree.updateCategory(c);
            owner.owner.purchases.remove(panelItem);
            CashSummaryPanel.setRefreshPending(owner.owner);
            owner.owner.dataStore.notifyUiUpdate();
         } else {
            SwingUtilities.invokeLater(new SplitStateErrorTask(this,purchases));
         }
      } catch(SQLException e) {
         CashSummaryPanel.logger.error("Error occurred while deleting purchase id: " + purchaseId, e);
      }
   }
}

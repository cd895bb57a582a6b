/*
 * Background load for the purchase dialog: it fetches all categories from the data source, appends
 * an all-categories entry and then each category description to the dialog's list, and signals a
 * UI update.
 */
import java.sql.SQLException;

final class LoadCategoriesTask extends LoggingThread {
   private PurchaseDialog2 dialog;
   
   LoadCategoriesTask(PurchaseDialog2 purchaseDialog) {
      this.dialog = purchaseDialog;
   }

   @Override
   @SuppressWarnings("synthetic-access")
   public final void run() {
      try {
         // load all categories
         this.dialog.categoryItems = 
            this.dialog.dataSource.getAllCategories2(false);
         this.dialog.categories.addElement("<All Categories>");
         for (Category2 item : (java.util.Vector<Category2>) this.dialog.categoryItems) {
            this.dialog.categories.addElement(item.getDescription());
         }
         this.dialog.dataSource.notifyUiUpdate();
      } catch (SQLException exception) {
         // On failure the error is only logged and no UI update is signalled.
         PurchaseDialog2.log.error(exception);
      }
   }
}

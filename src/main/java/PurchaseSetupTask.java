/*
 * On a worker thread, loads all stores into the AddPurchaseDialog and then publishes the category
 * names. If loading the stores throws, the stores field keeps its old value and the names are not
 * published.
 */
import java.sql.SQLException;

final class PurchaseSetupTask extends LoggingThread {
   private AddPurchaseDialog controller;

   PurchaseSetupTask(AddPurchaseDialog ctrl) {
      this.controller = ctrl;
   }

   @Override
   public final void run() {
      try {
         this.controller.stores = this.controller.binder.getAllStores2();
         this.controller.binder.publishCategoryNames();
      } catch (SQLException e) {
         AddPurchaseDialog.LOG.error("Excpetion occurred while setting up purchase dialog", e);
      }

   }
}

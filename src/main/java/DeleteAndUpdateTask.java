/*
 * On a worker thread, deletes the selected transaction, subtracts that row's amount from the
 * purchase, saves the category and schedules removal of the table row. The amount comes from
 * column 3 of the purchase table row.
 */
import java.sql.SQLException;

final class DeleteAndUpdateTask extends LoggingThread {
   private SplitPurchaseDialogTask purchase;

   DeleteAndUpdateTask(SplitPurchaseDialogTask purchase) {
      this.purchase = purchase;
   }

   @Override
   public final void run() {
      try {
         this.purchase.owner.controller.owner.database.deleteTransaction(this.purchase.owner.transactionId);
         // This is read before removeRowLater, while rowIndex still points at the deleted row.
         // Text that is not a number throws NumberFormatException, which this catch does not
         // handle.
         double amount = Double.parseDouble(this.purchase.owner.controller.owner.purchaseModel.getValueAt(this.purchase.owner.rowIndex, 3).toString());
         this.purchase.owner.controller.owner.database.reducePurchaseAmount(this.purchase.index, amount);
         this.purchase.owner.controller.owner.database.updateCategory2(this.purchase.owner.controller.owner.category);
         this.purchase.owner.controller.owner.removeRowLater(this.purchase.owner.rowIndex);
      } catch (SQLException e) {
         // After an SQL failure the later steps are skipped, so the row stays in the table.
         CategoryDetailPanel.log.error("Delete and update failed", e);
      }

   }
}

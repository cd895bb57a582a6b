import java.sql.SQLException;

final class DeleteAndUpdateTask extends LoggingThread {
   private SplitPurchaseDialogTask purchase;

   DeleteAndUpdateTask(SplitPurchaseDialogTask purchase) {
      this.purchase = purchase;
   }

   @Override
   public final void run() {
      try {
         // The steps run in order. A SQLException skips the rest, including removing the table
         // row.
         this.purchase.owner.parent.panel.database.deleteTransaction(this.purchase.owner.id);
         // Column 3 text must parse as a double, for example "12.50". Otherwise
         // NumberFormatException escapes the handler.
         double amount = Double.parseDouble(this.purchase.owner.parent.panel.purchaseModel.getValueAt(this.purchase.owner.row, 3).toString());
         this.purchase.owner.parent.panel.database.reducePurchaseAmount(this.purchase.index, amount);
         this.purchase.owner.parent.panel.database.updateCategory2(this.purchase.owner.parent.panel.category);
         this.purchase.owner.parent.panel.removePurchaseRow(this.purchase.owner.row);
      } catch (SQLException e) {
         CategoryDetailPanel.log.error("Delete and update failed", e);
      }

   }
}

import java.sql.SQLException;

final class TransferLoader extends LoggingThread {
   private CategoryDetailPanel owner;

   TransferLoader(CategoryDetailPanel owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      try {
         // owner.transfers is replaced only if the query succeeds. On a SQLException the
         // previous list stays and only an error is logged.
         owner.transfers = owner.database.getCategoryTransfers2(owner.category, AppResources.session);
         owner.database.notifyUiUpdate();
      } catch(SQLException sqe) {
         CategoryDetailPanel.log.error("Could not get transfers for category: " + owner.category.toString() + " date: " + AppResources.session.toString());
      }
   }

}

/*
 * Background thread that imports transactions for a date range and account, then fires a UI update
 * on the owner's event bus.
 */
import java.util.Date;

final class ReportTask extends LoggingThread {
   private MainController owner;
   private Date startDate;
   private Date endDate;
   private Account options;
   
   ReportTask(MainController parent, Date from, Date to, Account account) {
      this.owner = parent;
      this.startDate = from;
      this.endDate = to;
      this.options = account;
   }
   
   @Override
   public final void run() {
      try {
         // import transactions for the date range
         OfxImporter.importTransactions(this.startDate, this.endDate, 
            this.options);
      }
      catch (Exception e) {
         // Any exception is logged here and not rethrown.
         MainController.logger.error(e, e);
      }
      finally {
         // In finally, so the UI refresh fires whether the import succeeded or threw.
         this.owner.eventBus.fireUiUpdate();
      }
   }
}

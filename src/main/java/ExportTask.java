/*
 * On a worker thread, passes the current trial state to BudgetDatabase.recordTrialStart with the
 * given file.
 */
import java.io.File;

final class ExportTask extends LoggingThread {
   private File file;

   ExportTask(File file) {
      this.file = file;
   }

   @Override
   public final void run() {
      // PURCHASE trials record purchases used against the purchase limit; any other type records
      // days remaining against the day limit.
      if (BudgetApplication.trialType == SortKey.PURCHASE) {
         BudgetDatabase.recordTrialStart(file, BudgetApplication.purchasesUsed, BudgetApplication.trialPurchaseLimit, BudgetApplication.trialType);
      } else {
         BudgetDatabase.recordTrialStart(file, BudgetApplication.daysRemaining, BudgetApplication.trialDayLimit, BudgetApplication.trialType);
      }

   }
}

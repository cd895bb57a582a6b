/*
 * Background thread that loads one period's paychecks through the dialog's database. An
 * SQLException is printed and logged but not rethrown, so the thread's starter gets no failure
 * signal.
 */
import java.sql.SQLException;

final class PaycheckLoadTask extends LoggingThread {
   private PaycheckDialog2 service;
   private SimpleDate period;
   
   PaycheckLoadTask(PaycheckDialog2 manager, SimpleDate currentPeriod) {
      this.service = manager;
      this.period = currentPeriod;
   }
   
   @Override
   public final void run() {
      try {
         this.service.db.loadPaychecks(this.period);
      }
      catch (SQLException exception) {
         exception.printStackTrace();
         PaycheckDialog2.logger.error(exception, exception);
      }
   }
}

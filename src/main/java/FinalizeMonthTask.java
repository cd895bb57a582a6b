/*
 * Undoes the period's finalized pay.
 */
import java.sql.SQLException;

final class FinalizeMonthTask extends LoggingThread {
   private PaycheckDialog2 controller;

   FinalizeMonthTask(PaycheckDialog2 ctrl) {
      this.controller = ctrl;
   }

   @Override
   public final void run() {
      try {
         this.controller.db.reverseFinalizedPay(this.controller.period);
         // If there is an overflow account, the finalize payment into it for that period is found
         // and its transfer deposit deleted.
         Account account = this.controller.db.findOverflowAccount();

         if (account != null) {
            Transaction2 tp = this.controller.db.findFinalizePayment(account, this.controller.period);
            if (tp != null) {
               this.controller.db.deleteTransferDeposit(tp);
            }
         }

         // Listeners are notified only when every step succeeds; on an SQL error, it is logged
         // instead.
         this.controller.db.notifyUiUpdate();
      } catch (SQLException e) {
    	  e.printStackTrace();
          PaycheckDialog2.logger.error(e, e);
    	  
      }

   }
}

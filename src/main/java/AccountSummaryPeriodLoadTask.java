/*
 * Background thread that fills the panel's valueMap with each account of one kind mapped to its
 * monthly summaries for the session month, then requests the account summaries; SQL errors are
 * only printed.
 */
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Vector;

final class AccountSummaryPeriodLoadTask extends LoggingThread {
   private AccountSummaryPanel controller;
   private String accountType;

   AccountSummaryPeriodLoadTask(AccountSummaryPanel ctrl, String acctType) {
      this.controller = ctrl;
      this.accountType = acctType;
   }

   @SuppressWarnings("rawtypes")
   @Override
   public final void run() {
      try {
         // accountType must be an AccountKind constant name; valueOf throws otherwise, and that
         // exception is not caught here.
         Vector accounts = this.controller.budgetData.getAccountsOfTypeById(AccountKind.valueOf(this.accountType));
         // A new LinkedHashMap replaces the old one, so the keys follow the accounts vector's
         // order.
         controller.valueMap = new LinkedHashMap();
         Account acct = null;
         Vector monthlyAccountValues = null;
         SimpleDate sd = null;

         for (Object accoun : accounts) {
            acct = (Account) accoun;
            sd = new SimpleDate(AppResources.session);
            monthlyAccountValues = this.controller.budgetData.getMonthlySummaries(acct, sd);
            controller.valueMap.put(acct, monthlyAccountValues);
         }

         controller.budgetData.getAccountSummaries(accounts, AppResources.session);
      } catch (SQLException e) {
         e.printStackTrace();
      }
   }
}

/*
 * On a worker thread, imports transactions for each credit account in turn and skips the other
 * accounts. Any exception stops the loop, leaving the remaining accounts undone, and is reported
 * to the user with the account name and message. A UI update is fired at the end in every case.
 */
import java.util.Vector;

import javax.swing.SwingUtilities;

@SuppressWarnings("rawtypes")
final class PurchaseDownloadTask extends LoggingThread {
   private Vector accounts;
   private MainController controller;

   PurchaseDownloadTask(MainController ctrl, Vector accts) {
      this.controller = ctrl;
      this.accounts = accts;
   }

   @Override
   public final void run() {
      // Declared outside the try so the catch can name the account that failed; it is still null
      // if the failure comes before the first account.
      Account acct = null;

      try {
         for (Object acc : accounts) {
            acct = (Account) acc;
            if (acct.getAccountType() == AccountKind.CREDIT) {
               SimpleDate sd = acct.getParent();
               SimpleDate previousDay = new SimpleDate((byte) 0);

               // A stored start date later than this reference date is replaced by a fresh
               // SimpleDate before importing. A null stored date throws here, and the catch below
               // reports it.
               if (sd.isAfter(previousDay)) {
                  acct.setParent(new SimpleDate());
               }

               OfxImporter.importTransactions(acct.getParent().toDate(), new SimpleDate((byte) 0).toDate(), acct);
            }
         }
      } catch (Exception ex) {
         MainController.logger.error(ex, ex);
         String code = ex.getMessage();
         // An empty name is used when no account had been reached.
         String name = acct == null ? "" : acct.getAccountName();

         SwingUtilities.invokeLater(new DownloadErrorNotifier(name, code));
      } finally {
         // Runs on success and on failure alike.
         this.controller.eventBus.fireUiUpdate();
      }
   }
}

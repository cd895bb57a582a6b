/*
 * Shows the status bar's new-purchases notice when the model holds downloaded transactions and
 * otherwise clears it; an SQL failure is logged and clears the notice too.
 */
import java.sql.SQLException;

final class DownloadCheckTask implements Runnable {
private MainController owner;

DownloadCheckTask(MainController c) {
  super();
  owner=c;
  }

public final void run() {
  try {
    if(owner.model.hasDownloadedTransactions()) StatusBar.showNewPurchasesReady();
    else StatusBar.clearMessage();
    }
  catch(SQLException e) { 
    MainController.logger.error("SQL ERROR - failed getting downloaded transactions",e);
    StatusBar.clearMessage();
    }
  }
}

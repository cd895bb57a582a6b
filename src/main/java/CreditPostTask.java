/*
 * Runs on its own thread, importing OFX transactions between the two dates for each credit account
 * in the given list and skipping every other account type.
 */
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

final class CreditPostTask extends LoggingThread {
  private Vector items;
  private Date startDate, endDate;
  private MainController owner;

  CreditPostTask(MainController owner0, Vector items0, Date startDate0, Date endDate0) {
    owner = owner0;
    items = items0;
    startDate = startDate0;
    endDate = endDate0;
  }


  @Override
  public final void run() {
    Account temp;

    try {
      for (Iterator iter = items.iterator(); iter.hasNext();) {
        temp = (Account) iter.next();

        if (temp.getAccountType() == AccountKind.CREDIT)
          OfxImporter.importTransactions(startDate, endDate, temp);
      }
    }
    catch (Exception ex) {
      // An exception ends the loop, so later accounts are not imported; the finally block still
      // fires a UI update.
      MainController.logger.error(ex, ex);
    }
    finally {
      owner.eventBus.fireUiUpdate();
    }
  }
}

/*
 * Runnable that updates the status bar's available budget and then always disposes the owner's
 * dialog. Only while the owner is refreshing does it query the data access object, which may also
 * open a dispersal dialog in modify mode; an SQL error is logged and the dialog still closes.
 */
import java.sql.SQLException;

final class BalanceCheckTask implements Runnable {

  private MainDialogController owner;
  
  BalanceCheckTask(MainDialogController owner) {
  	this.owner = owner;
  }
  
  public final void run() {
    StatusBar.updateAvailableBudget();
    if (owner.refreshing) {
      try {
				// a negative available budget without dispersed income opens the dispersal dialog
				if ((owner.dataAccess.getAvailableBudget() < 0) && (!owner.dataAccess.isIncomeDispersed2(new SimpleDate((byte) 0)))) {
				  owner.dialog.dispose();
				  new DispersalDialog(EditMode.MOD);
				} else {
				  owner.dialog.dispose();
				}
			} catch (SQLException e) {
				MainDialogController.logger.error("SQLException occurred", e);
				owner.dialog.dispose();
			}
    } else {
			owner.dialog.dispose();
		}
  }
}

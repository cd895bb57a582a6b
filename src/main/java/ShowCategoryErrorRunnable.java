/*
 * Runnable that shows a generic database-error message box with no parent window, then logs the
 * stored SQLException as a failure getting all categories.
 */
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class ShowCategoryErrorRunnable implements Runnable {
  private SQLException error;

  ShowCategoryErrorRunnable(final SQLException error) {
    this.error = error;
  }

  public final void run() {
    JOptionPane.showMessageDialog(null, "An unexpected DB Error occured!!", "Error", JOptionPane.ERROR_MESSAGE);
    MultiPurchaseDialog.logger.error("Error occured getting all categories", error);
  }
}

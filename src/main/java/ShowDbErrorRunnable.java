/*
 * Runnable that shows a generic database-error message box with no parent window.
 */
import javax.swing.JOptionPane;

final class ShowDbErrorRunnable implements Runnable {
  public final void run() {
    JOptionPane.showMessageDialog(null, "An Unexpected DB Error Occurred!", "DB Error", JOptionPane.ERROR_MESSAGE);
  }
}

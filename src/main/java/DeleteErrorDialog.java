/*
 * Shows a modal error box, with no parent window, saying the deposit could not be deleted.
 */
import javax.swing.JOptionPane;

final class DeleteErrorDialog implements Runnable {
   @Override
   public final void run() {
      JOptionPane.showMessageDialog(null, "An unexpected error occurred deleting the deposit.", "DB Error Occurred", JOptionPane.ERROR_MESSAGE);
   }
}

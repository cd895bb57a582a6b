/*
 * Disposes the owning search dialog's window whenever the action this listener is registered for
 * fires.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissListener implements ActionListener {
private TransactionSearchDialog owner;

   DismissListener(final TransactionSearchDialog x) {
   super();
   owner=x;
   }

  public final void actionPerformed(final ActionEvent e) {
    owner.dialog.dispose();
    }
}

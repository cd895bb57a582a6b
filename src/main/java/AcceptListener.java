import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AcceptListener implements ActionListener {
private IncomeEntryDialog owner;

   AcceptListener(final IncomeEntryDialog x) {
   super();
   owner=x;
   }

  public final void actionPerformed(final ActionEvent e) {
    owner.confirmed=true;
    // Sets confirmed before dispose, so it is already true once the dialog closes.
    owner.dialog.dispose();
    }
}

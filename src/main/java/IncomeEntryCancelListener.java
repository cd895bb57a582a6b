import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IncomeEntryCancelListener implements ActionListener {
private IncomeEntryDialog owner;

   IncomeEntryCancelListener(final IncomeEntryDialog x) {
   super();
   owner=x;
   }

  public final void actionPerformed(final ActionEvent e) {
    owner.cancelled=true;
    // Sets cancelled before dispose, so it is already true once the dialog closes.
    owner.dialog.dispose();
    }
}

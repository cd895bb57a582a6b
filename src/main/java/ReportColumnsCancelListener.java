/*
 * Closes the report columns dialog by disposing the owner's dialog when cancel fires.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReportColumnsCancelListener implements ActionListener {
private ReportColumnsDialog owner;

   ReportColumnsCancelListener(final ReportColumnsDialog x) {
   super();
   owner=x;
   }

  public final void actionPerformed(final ActionEvent e) {
    owner.dialog.dispose();
    }
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener3 implements ActionListener {
private ReportColumnsDialog owner;

   CloseListener3(final ReportColumnsDialog x) {
   super();
   owner=x;
   }

  public final void actionPerformed(final ActionEvent e) {
    // Only disposes the dialog; no result flag is set on the owner.
    owner.dialog.dispose();
    }
}

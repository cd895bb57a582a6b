/*
 * Cancel listener for the custom report dialog. It disposes the wrapped dialog's window, and no
 * report is built.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CustomReportCancelListener implements ActionListener {
   private CustomReportDialog dialog;
   
   CustomReportCancelListener(CustomReportDialog mainPanel) {
      this.dialog = mainPanel;
   }
   
   @Override
   public final void actionPerformed(ActionEvent event) {
      // close panel
      this.dialog.dialog.dispose();
   }
}

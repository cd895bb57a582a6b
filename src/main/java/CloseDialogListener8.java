import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener8 implements ActionListener {
   private CustomReportDialog dialog;
   
   CloseDialogListener8(CustomReportDialog mainPanel) {
      this.dialog = mainPanel;
   }
   
   @Override
   public final void actionPerformed(ActionEvent event) {
      // close panel
      this.dialog.dialog.dispose();
   }
}

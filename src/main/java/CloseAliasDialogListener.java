/*
 * Close listener for the alias management dialog. It disposes the window held in manageDialog and
 * saves nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAliasDialogListener implements ActionListener {
   private ManageAliasesDialog2 dialog;
   
   CloseAliasDialogListener(ManageAliasesDialog2 aliasDialog) {
      this.dialog = aliasDialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // dispose of dialog
      this.dialog.manageDialog.dispose();
   }
}

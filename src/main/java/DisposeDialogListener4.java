import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeDialogListener4 implements ActionListener {
   private ManageAliasesDialog2 dialog;
   
   DisposeDialogListener4(ManageAliasesDialog2 aliasDialog) {
      this.dialog = aliasDialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // dispose of dialog
      this.dialog.manageDialog.dispose();
   }
}

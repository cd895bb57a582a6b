/*
 * Swing action that opens a TransferDialog in ADD mode for an account-to-account transfer,
 * starting from AccountTree's selected account.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class NewTransferAction extends AbstractAction {

   public NewTransferAction(String string) {
      super(string);
   }
   
   public final void actionPerformed(ActionEvent e) {
      TransferDialog trans = new TransferDialog(EditMode.ADD, TransferType.ACCOUNT_TO_ACCOUNT, AccountTree.selectedAccount);
   }

}

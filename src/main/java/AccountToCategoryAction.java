/*
 * Swing action that opens a transfer dialog in add mode for an account-to-category transfer, using
 * the account held in AccountTree.selectedAccount when the action fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AccountToCategoryAction extends AbstractAction {
   public AccountToCategoryAction(String text) {
      super(text);
   }
   
   @Override
   public final void actionPerformed(ActionEvent event) {
      // pop transfer dialog for the selected account
      new TransferDialog(EditMode.ADD, TransferType.ACCOUNT_TO_CATEGORY,
               AccountTree.selectedAccount);
   }
}

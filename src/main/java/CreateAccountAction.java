import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Defines the action class for creating a new financial account.
 *
 */
final class CreateAccountAction extends AbstractAction {
   public CreateAccountAction(String text) {
      super(text);
   }
   
   @Override
   public final void actionPerformed(ActionEvent event) {
      // get info on tree item that was selected
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)
         AccountTree.accountTree.getLastSelectedPathComponent();
      final Account account = new Account();
      // The new account's type follows the label prefix of the selected node; any other label
      // leaves the Account default.
      if (node != null && node.toString().startsWith("Checking")) {
         // new account is checking
         account.setAccountType(AccountKind.CHECKING);
      }
      else if (node != null && node.toString().startsWith("Credit")) {
         // new account should be defaulted to credit
         account.setAccountType(AccountKind.CREDIT);
      }
      // The form controller is created for its side effects; no reference is kept.
      FormController form = new FormController(EditMode.ADD, account);
   }
}

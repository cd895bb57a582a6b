import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountComboListener  implements ActionListener {
   private PurchaseHistoryDialog panel;

   
   AccountComboListener(PurchaseHistoryDialog manageDialog) {
      this.panel = manageDialog;
   }

   public final void actionPerformed(ActionEvent event) {
      // Index 0 clears the selected account and empties the table; any other entry is handed to
      // selectAccount.
      if (this.panel.accountCombo.getSelectedIndex() == 0) {
         PurchaseHistoryDialog.clearSelectedAccount(this.panel);
         PurchaseHistoryDialog.clearTable(this.panel);
      } else {
         this.panel.selectAccount();
      }
   }
}

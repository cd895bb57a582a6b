import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelSwitchListener  implements ActionListener {
   private PurchaseHistoryDialog panel;

   
   PanelSwitchListener(PurchaseHistoryDialog manageDialog) {
      this.panel = manageDialog;
   }

   public final void actionPerformed(ActionEvent event) {
      // Index 0 rebuilds the GUI and then repopulates the table; any other entry is handed to
      // selectAccount.
      if (this.panel.accountCombo.getSelectedIndex() == 0) {
         PurchaseHistoryDialog.initGui(this.panel);
         PurchaseHistoryDialog.populateTable(this.panel);
      } else {
         this.panel.selectAccount();
      }
   }
}

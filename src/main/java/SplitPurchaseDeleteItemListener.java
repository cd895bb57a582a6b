/*
 * Removes the selected split line and adds its amount back to the dialog's remaining total, shown
 * in currency format. The delete button is disabled afterwards whether or not a row was selected.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SplitPurchaseDeleteItemListener implements ActionListener {
   private SplitPurchaseDialog panel;
   
   SplitPurchaseDeleteItemListener(SplitPurchaseDialog dialog) {
      this.panel = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // determine the row selected and remove it from table
      if (this.panel.itemTable.getSelectedRow() != -1) {
         // The model row is used, so a sorted table still removes the item the user selected.
         int row = this.panel.itemTable.convertRowIndexToModel(
            this.panel.itemTable.getSelectedRow());
         Object[][] items = ((ObjectTableModel)
            this.panel.itemTable.getModel()).getRows();
         // Column 1 holds the amount. It is read and added back before removeRow, because the
         // row's values are gone after removal.
         double amount = Double.parseDouble(items[row][1].toString());
         this.panel.remaining = ReportColumnsDialog.roundToTwoDecimals(this.panel.remaining + amount);
         this.panel.remainingField.setText(
               BudgetApplication.currencyFormat.format(this.panel.remaining));
         this.panel.removeRow(row);
      }
      // disable button upon row removal
      this.panel.deleteButton.setEnabled(false);
   }
}

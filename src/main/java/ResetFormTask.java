/*
 * Resets an AddPurchaseDialog for the next entry. When the recurring box is ticked, it first opens
 * a RecurringExpenseDialog for the first pending transaction and processes recurring purchases. It
 * then clears pending items and inputs and refreshes the category tree and whichever summary card
 * is showing. When the form has a parent window, it reloads that window and closes the dialog.
 */
import javax.swing.JOptionPane;

final class ResetFormTask implements Runnable {
   private AddPurchaseDialog form;

   ResetFormTask(AddPurchaseDialog form) {
      this.form = form;
   }
   
   public final void run() {
      if(form.recurringBox.isSelected()) {
         form.splitButton.setEnabled(true);
         // Requires at least one pending item, since elementAt(0) throws on an empty vector;
         // pendingItems is cleared only after this read.
         Transaction2 t = (Transaction2)form.pendingItems.elementAt(0);
         RecurringExpense r = new RecurringExpense(t);
         JOptionPane.showMessageDialog(form.dialog, "You have chosen to make this purchase a recurring expense.\n" + "Please enter in the frequency of this expense.", "Recurring Expense", JOptionPane.INFORMATION_MESSAGE);
         RecurringExpenseDialog discrete = new RecurringExpenseDialog(EditMode.ADD, r);
         try {
            // Failures here are only logged, so the form is still reset.
            BudgetApplication.processRecurringPurchases();
         } catch(Exception e) {
            AddPurchaseDialog.LOG.error("Error occurred processing overdue expenses", e);
         }
      }
      
      form.pendingItems.removeAllElements();
      
      CategoryTree.updateCategoryTree();
      
      form.storeBox.setText("");
      form.amountField.setValue(null);
      form.detailsArea.setText("");
      form.summaryPanel.clearCheckNumber();
      form.categoryBox.setSelectedIndex(0);
      form.recurringBox.setSelected(false);
      
      AppResources.sessionActive = true;
      // Only the first matching card is refreshed, checked in this order.
      if(SummaryCards.isShowingCard("Category Summary")) {
         final Category2 c = CategoryTree.getSelectedCategory();
         if(c != null) {
            SummaryCards.selectCategory(c.getId());
            CardContentPanels.clearCategoryGraph();
         }
      } else if(SummaryCards.isShowingCard("Container Summary")) {
         final Container c = CategoryTree.getSelectedBudgetCategory();
         if(c != null) {
            SummaryCards.selectContainer(c.getContainerId());
            CardContentPanels.clearContainerGraph();
         }
      } else if(HomeFrame.isCard("AcctDetails"))
         HomeFrame.refreshAcctDetails();
      else if(HomeFrame.isCard("AcctOverview"))
         HomeFrame.refreshAcctOverview();
      
      if(form.parentWindow != null) {
         form.parentWindow.reload();
         form.dialog.dispose();
      }
   }
}

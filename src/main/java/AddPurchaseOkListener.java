import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Calendar;

import javax.swing.JOptionPane;

/**
 * OK handler for the add-purchase dialog. It builds an expense from the form, hands it to the
 * summary panel and the pending list, then starts the save.
 */
final class AddPurchaseOkListener implements ActionListener
{
    private AddPurchaseDialog dialog;
    
    AddPurchaseOkListener(AddPurchaseDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent ae)
    {
        // Nothing is built unless the form passes validation.
        if(dialog.validateFields(false)) 
        {
            try
            {
                Transaction2 trans = new Transaction2();
                trans.setStore(dialog.storeBox.getText());
                trans.setAmount(Double.parseDouble(dialog.amountField.getValue().toString()));
                trans.setType(TransactionType2.EXPENSE);
                trans.setDetails(dialog.detailsArea.getText());
                // The category id lookup runs before the panel or pending list are touched. If it
                // fails, nothing is added and the form keeps its values.
                trans.setCategoryId(dialog.binder.getCategoryId(
                    dialog.categoryBox.getSelectedItem().toString()));
                trans.setBusinessExpense(dialog.businessExpenseBox.isSelected());
                dialog.summaryPanel.writeToTransaction(trans);
                Calendar cal = Calendar.getInstance();
                cal.setTime(dialog.dateChooser.getDate());
                // The date is set after addTransaction. The same object is what goes into
                // pendingItems.
                trans.setDate(new SimpleDate(cal));
                dialog.pendingItems.addElement(trans);
                // The pending item is saved; the form is cleared once the save reports back.
                dialog.startSaveTask();
            }
            catch(SQLException e)
            {
                JOptionPane.showMessageDialog(dialog.dialog,
                    "An error occurred while getting the category id.",
                    "DB Error",
                    JOptionPane.ERROR_MESSAGE);

                AddPurchaseDialog.LOG.error("AddPurchaseDialog.okHandler(), could not get categoryID for " + 
                    dialog.categoryBox.getSelectedItem().toString(),e);
            }
        }
    }
}

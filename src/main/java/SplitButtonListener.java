/*
 * Handles the split button of the add-purchase dialog. After both validations pass, it opens a
 * SplitPurchaseDialog seeded with the purchase's amount, category, details, store and business
 * flag. Each row it returns becomes an expense Transaction2 dated from the date chooser. The
 * transactions join pendingItems only after every row has converted, and then startSaveTask saves
 * them. A failed category-id lookup is logged and shown in an error dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JOptionPane;

final class SplitButtonListener implements ActionListener {

    private AddPurchaseDialog dialog;
    
    public final void actionPerformed(ActionEvent evt) {
        // The && means summaryPanel.validateInput runs only when validateFields returns true.
        if (dialog.validateFields(true) && dialog.summaryPanel.validateInput()) {
            // The amount is parsed from its string form, so a value that does not parse throws
            // NumberFormatException out of the handler.
            final SplitPurchaseDialog spd =
                    new SplitPurchaseDialog(dialog.categories,
                            Double.parseDouble(dialog.amountField.getValue().toString()),
                            dialog.categoryBox.getSelectedItem().toString(),
                            dialog.detailsArea.getText(),
                            dialog.storeBox.getText(),
                            dialog.businessExpenseBox.isSelected());
            
            // The split dialog's cancel listener sets checked to true, so a cancelled split adds
            // and saves nothing.
            if (!spd.checked) {
                try {
                    // Every row gets the same date, taken from the date chooser at the moment of
                    // the click.
                    final Calendar cal = Calendar.getInstance();
                    cal.setTime(dialog.dateChooser.getDate());
        
                    final SimpleDate cd = new SimpleDate(cal);
        
                    // create transaction objects...
                    Object[][] data = spd.getRows();
                    final List<Transaction2> rowTxns = new ArrayList<Transaction2>();
                    // Columns used per row: 0 is the category name, 1 the amount and 2 the
                    // details. For example, the row {"Food", "12.50", "lunch"} becomes a 12.5
                    // expense with Food's category id.
                    for (int i = 0; i < data.length; i++) {
                        Transaction2 txn = new Transaction2();
                        txn.setAmount(Double.parseDouble(data[i][1].toString()));
                        txn.setType(TransactionType2.EXPENSE);
                        txn.setDetails(
                                data[i][2].toString());
                        // A failed lookup throws SQLException and stops the loop. Rows converted
                        // so far are discarded, and the dialog stays open.
                        txn.setCategoryId(
                                dialog.binder.getCategoryId(data[i][0].toString()));
                        txn.setDate(cd);
                        txn.setBusinessExpense(
                                dialog.businessExpenseBox.isSelected());
                        
                        // collect the transaction until every row has been converted.
                        rowTxns.add(txn);
                    }
                    
                    // add the transactions to the list of unsaved objects.
                    for (Transaction2 rowTxn : rowTxns) {
                        dialog.pendingItems.addElement(rowTxn);
                    }
                    
                    // save the split purchase.
                    dialog.startSaveTask();
                    
                } catch (SQLException e) {
                    AddPurchaseDialog.LOG.error(
                            "AddPurchaseDialog.okHandler(), " 
                            + "could not get categoryID", e);
        
                    JOptionPane.showMessageDialog(dialog.dialog, 
                         "An error occurred while getting the category id.", 
                                        "DB Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    SplitButtonListener(final AddPurchaseDialog purchDialog) {
        this.dialog = purchDialog;
    }

}

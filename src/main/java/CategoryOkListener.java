/*
 * Handles OK in a TransactionDialog. Once the dialog's validation passes, it resolves the selected
 * category name to an id, loads that category, writes the id, amount, details and business-expense
 * flag into the dialog's transaction, and closes the dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class CategoryOkListener implements ActionListener {
    private TransactionDialog owner;

    CategoryOkListener ( TransactionDialog owner ) {
        this.owner = owner;
    }

    public final void actionPerformed ( ActionEvent event ) {
        if ( TransactionDialog.validateInput( owner ) ) {
            try {
                // If either lookup throws, nothing is written to the transaction and the dialog
                // stays open after the error message. selectedIndex may already hold the new id
                // when only getCategory fails.
                owner.selectedIndex = owner.dataAccess.getCategoryId( owner.categoryCombo.getSelectedItem().toString() );
                owner.category = owner.dataAccess.getCategory( owner.selectedIndex );
                owner.transaction.setCategoryId( owner.selectedIndex );
                // The amount comes from the string form of the field's value, so it must parse as
                // a double.
                owner.transaction.setAmount( Double.parseDouble( owner.amountField.getValue().toString() ) );
                owner.transaction.setDetails( owner.detailsArea.getText() );
                owner.transaction.setBusinessExpense( owner.businessExpenseBox.isSelected() );
                owner.dialog.dispose();
            }
            catch ( SQLException e ) {
                JOptionPane.showMessageDialog( owner.dialog, "An unexpected sql error occurred!!", "SQL Error", JOptionPane.ERROR_MESSAGE );
                TransactionDialog.logger.error( "Error occurred getting cat id for category: " + owner.categoryCombo.getSelectedItem().toString(), e );
            }
        }
    }
}

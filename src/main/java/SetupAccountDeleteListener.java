/*
 * Removes the selected account from the accounts panel. It maps the view row to a model row and,
 * when the second column starts with Savings or Checking, drops the first-column value from the
 * pending accounts. It then removes the account at that index, refreshes the buttons, and disables
 * the delete button in every case.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetupAccountDeleteListener implements ActionListener {

    private AccountsPanel panel;

    public final void actionPerformed(ActionEvent evt) {
        if (panel.accountTable.getSelectedRow() != -1) {
            // get index of row in model
            int rowIdx = 
                panel.
                accountTable.getSelectedRow();
            // The same model index is used for the table rows and for the accounts vector, so that
            // vector must stay in model-row order.
            final int idx =
                panel.accountTable.convertRowIndexToModel(
                        rowIdx);
            
            // remove account from pending list;
            final Object rows[][] =
                    ((ObjectTableModel)
                            panel.
                            accountTable.getModel()).getRows();
            
            // Prefix match: for example, "Savings" or any text beginning with "Checking" matches,
            // while "Credit" does not.
            if (rows[idx][1].
                    toString().startsWith("Savings") ||
                            rows[idx][1].
                            toString().startsWith("Checking")) {
                panel.
                pendingAccounts.removeElement(
                    rows[idx][0]);
            } 
            
            // remove account from vector.
            panel.
            accounts.removeElementAt(idx);
            
            // The selection is read again after the removal and passed to updateButtonStatus.
            panel.
                updateButtonStatus(
                    panel.
                    accountTable.getSelectedRow());
        }
        
        // disable remove button.
        panel.deleteButton.setEnabled(false);
    }

    SetupAccountDeleteListener(final AccountsPanel accountsPanel) {
        this.panel = accountsPanel;
    }


}

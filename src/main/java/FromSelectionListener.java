/*
 * Handles a new choice in the TransferDialog's source combo. Index 0 clears both source fields.
 * Any other entry is looked up by its shown name, as a category or as an account depending on the
 * transfer type, and its balance is shown in availableLabel. ignoreAvailable is set from whether
 * that source matches owner.fromName. A database failure clears the source and the label and shows
 * an error over the dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class FromSelectionListener implements ActionListener {
    private TransferDialog owner;

    FromSelectionListener(TransferDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        try {
            // Index 0 counts as "no source", so both fromCategory and fromAccount are reset rather
            // than looked up.
            if(owner.fromCombo.getSelectedIndex() > 0) {
                // For CATEGORY_TO_ACCOUNT and CATEGORY_TO_CATEGORY the selection is looked up as
                // a category; for every other type, as an account.
                if(owner.transferType == TransferType.CATEGORY_TO_ACCOUNT
                        || owner.transferType == TransferType.CATEGORY_TO_CATEGORY
                        ) {
                    // Two queries: the combo text gives the category id, and the id gives the
                    // category whose balance is displayed.
                    owner.fromCategory = owner.database.getCategory(owner.database.getCategoryId(owner.fromCombo.getSelectedItem().toString()));
                    owner.availableLabel.setText(BudgetApplication.currencyFormat.format(owner.fromCategory.getBalance()));
                    // ignoreAvailable becomes false only when the chosen category's description
                    // equals fromName; any other category sets it true.
                    if(owner.fromName.equals(owner.fromCategory.getDescription())) {
                        owner.ignoreAvailable = false;
                    } else {
                        owner.ignoreAvailable = true;
                    }
                } else {
                    owner.fromAccount = owner.database.getAccount2(owner.database.getAccountID(owner.fromCombo.getSelectedItem().toString()));
                    owner.availableLabel.setText(BudgetApplication.currencyFormat.format(owner.fromAccount.getBalance()));
                    // Same rule as for categories, but compared against the account name.
                    if(owner.fromName.equals(owner.fromAccount.getAccountName())) {
                        owner.ignoreAvailable = false;
                    } else {
                        owner.ignoreAvailable = true;
                    }
                }
            } else {
                owner.fromCategory = null;
                owner.fromAccount = null;
            }
        } catch (SQLException e) {
            // Clearing both sources and the label leaves no stale balance from an earlier
            // selection after a failed lookup.
            owner.fromCategory = null;
            owner.fromAccount = null;
            owner.availableLabel.setText("");
            TransferDialog.log.error("Error loading transfer source", e);
            JOptionPane.showMessageDialog(owner.dialog, "An unexpected DB Error occurred.  See log for details.",
                    "DB Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}

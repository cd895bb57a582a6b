/*
 * Background thread that saves the edited income list. It deletes the ids queued in pendingItems,
 * then inserts or updates each item and records its amount with today's date. It then shows or
 * hides the Paychecks menu item when variable income starts or stops, stores the new
 * variable-income flag and requests a UI refresh. An SQLException is logged, and an error is shown
 * later on the event thread.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class IncomeUpdateTask extends LoggingThread {
    final MainDialogController owner;

    IncomeUpdateTask(MainDialogController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            // Deletions run first, before any item in items is written.
            for (Integer id : (Vector<Integer>) owner.pendingItems) {
                owner.dataAccess.deleteIncome2(id);
            }
            boolean hasVariable = false;
            for (LedgerEntry incomeItem : (Vector<LedgerEntry>) owner.items) {
                if (incomeItem.isVariable()) {
                    hasVariable = true;
                }
                // A category id of -1 marks an item not yet stored, so it is inserted; every other
                // id is updated.
                if (incomeItem.getCategoryId() == -1) {
                    owner.dataAccess.insertIncome(incomeItem);
                } else {
                    owner.dataAccess.updateIncome(incomeItem);
                }
                owner.dataAccess.saveIncomeChange(incomeItem.getAmount(), new SimpleDate(), incomeItem.getCategoryId(), incomeItem.isVariable());
            }

            // Compares the flag still stored in the database with the new hasVariable, so this
            // must run before updateAccountSettings overwrites it. Example: stored true, no
            // variable item left, so the Paychecks item is hidden.
            if (owner.dataAccess.isVariableIncome() && !hasVariable) {
                MainMenuBar.hidePaychecksItem();
            } else {
                if (!owner.dataAccess.isVariableIncome() && hasVariable) {
                    MainMenuBar.showPaychecksItem();
                }
            }

            // Writes the accounts-used setting back unchanged and replaces only the
            // variable-income flag.
            owner.dataAccess.updateAccountSettings(owner.dataAccess.isAccountsUsed(), hasVariable);
            owner.dataAccess.notifyUiUpdate();
        } catch (SQLException e) {
            MainDialogController.logger.error("A SQLException occurred", e);
            SwingUtilities.invokeLater(new SqlErrorNotifier(this));
        }
    }
}

import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Creates a deposit transaction for each category along with an income
 * dispersal entry.
 */
final class DisperseIncomeTask extends LoggingThread {

    final SetupWizard owner;

    DisperseIncomeTask(SetupWizard setupWizard) {
        this.owner = setupWizard;
    }

    @Override
    public final void run() {
        try {
            Transaction2 transaction;
            Vector categories = this.owner.categoryPanel.getAllocations();
            // Sum of all category amounts, e.g. 200 + 150 = 350, stored next to the income amount
            // in the dispersal entry.
            double totalAmount = 0;

            /**
             * Iterate over all categories and create transaction objects. Last,
             * create an income dispersal object.
             */
            for (Category2 category : (Vector<Category2>) categories) {

                /** Running total of the dispersed amounts **/
                totalAmount += category.getAmount();

                /** Insert new category transaction for each **/
                transaction = new Transaction2();
                transaction.setCategoryId(category.getId());
                transaction.setType(TransactionType2.DEPOSIT);
                transaction.setAmount(category.getAmount());
                transaction.setDate(new SimpleDate((byte) 0));
                transaction.setDetails("Income Dispersal");
                // Each category's transaction is inserted before its update; an SQL error stops
                // the loop, leaving earlier categories written and no dispersal entry.
                this.owner.database.insertTransaction(transaction);
                this.owner.database.updateCategory2(category);
            }

            /** Last, create an income dispersal object **/
            this.owner.database.insertIncomeDispersal(this.owner.incomePanel.getTotal(), totalAmount, new SimpleDate((byte) 0));

            /** We must check for an overflow account if variable income **/
            boolean hasOverflow = this.owner.database.hasVariableIncome();
            // The follow-up is posted to the event thread and is skipped entirely when any SQL
            // call fails; the user is then told instead.
            SwingUtilities.invokeLater(new BudgetFilledTask(this, hasOverflow));

        } catch (SQLException sql) {
            SetupWizard.log.error("Error occurred dispersing income", sql);
            SwingUtilities.invokeLater(new UnexpectedSqlErrorNotifier());
        }
    }
}

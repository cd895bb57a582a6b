/*
 * Validates and applies the category budget dialog's input when its save button fires. The amount
 * text is parsed first, then the name is checked. On success the dialog's category is updated in
 * place. Then either the dialog closes, when the button reads OK, or a CategoryBudgetSaveTask
 * starts with the previous amount. Input errors are reported with message boxes, and database
 * errors are only logged.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.text.ParseException;

import javax.swing.JOptionPane;

final class CategorySaveListener implements ActionListener {
    final CategoryBudgetDialog dialog;

    private CategorySaveListener(CategoryBudgetDialog dialog, byte unused) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        try {
            // The amount is parsed before any check. Unparsable text ends in the ParseException
            // handler, which shows an error message and changes nothing.
            double budget = BudgetApplication.currencyFormat.parse(this.dialog.budgetField
                    .getText()).doubleValue();
            // A null description marks a category that has no name yet, so the required, length
            // and duplicate-name checks run only in that case.
            if (this.dialog.category.getDescription() == null && this.dialog.categoryField.getText().length() == 0) {
                JOptionPane.showMessageDialog(this.dialog.dialog, "Category name is a required field.",
                        "Category Required", JOptionPane.ERROR_MESSAGE);
                return;
            } else if (this.dialog.category.getDescription() == null
                    && this.dialog.categoryField.getText().length() > 40) {
                JOptionPane.showMessageDialog(this.dialog.dialog,
                        "Category name cannot be longer than 40 characters long.",
                        "Invalid Category Name", JOptionPane.ERROR_MESSAGE);
                return;
            } else if (this.dialog.categoryField.getText().contains(":")) {
                JOptionPane.showMessageDialog(this.dialog.dialog, "Category names cannot contain a colon (:).",
                        "Invalid Category Name", JOptionPane.ERROR_MESSAGE);
                return;
            } else if (this.dialog.category.getDescription() == null && this.dialog.amountHolder
                    .categoryNameExists(this.dialog.categoryField.getText(), false)) {
                JOptionPane.showMessageDialog(this.dialog.dialog,
                        "A Category with this name already exists.",
                        "Category Exists", JOptionPane.ERROR_MESSAGE);
                return;
            } else {
                double oldAmount;
                // The amount from before this edit goes to the save task; for example, a budget
                // raised from 100 to 150 starts the task with 100 while the category already holds
                // 150.
                oldAmount = this.dialog.category.getAmount();
                if (this.dialog.category.getDescription() == null) {
                    this.dialog.category.setDescription(this.dialog.categoryField.getText());
                }

                this.dialog.category.setAmount(budget);
                // The button label picks the path: OK sets the fields and closes without a save
                // task, and any other label renames the category and starts one.
                if (this.dialog.okButton.getText().equals("OK")) {
                    this.dialog.saved = this.dialog.amountHolder.categoryNameExists(this.dialog.categoryField.getText(),
                            true);
                    // The balance is seeded with the new budget only when the dialog is not
                    // compact and is modal, isIncomeDispersed2 holds for its date, and the name
                    // lookup above returned false.
                    if (!this.dialog.compact && this.dialog.amountHolder
                            .isIncomeDispersed2(this.dialog.date) && this.dialog.modal && !this.dialog.saved) {
                        this.dialog.category.setBalance(budget);
                    }
                    this.dialog.dialog.dispose();
                } else {
                    this.dialog.category.setDescription(this.dialog.categoryField.getText());
                    (new CategoryBudgetSaveTask(this, oldAmount)).start();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this.dialog.dialog, "Budget amount is not a valid currency amount.",
                    "Invalid Amount", JOptionPane.ERROR_MESSAGE);
        } catch (SQLException e) {
            // A database failure is logged and the user sees no message.
            CategoryBudgetDialog.logger.error("SQL ERROR occurred", e);
        }
    }

    CategorySaveListener(CategoryBudgetDialog dialog) {
        this(dialog, (byte) 0);
    }
}

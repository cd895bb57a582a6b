/*
 * Copies the recurring-expense form into form.expense and saves it through form.binder. In add
 * mode it inserts the expense and, when form.isNew is false, asks whether to record a first
 * purchase; a yes inserts a Purchase and an expense Transaction2 linked to it, then reloads the
 * category and processes recurring purchases. In edit mode it updates the stored expense. Either
 * path ends with notifyUiUpdate, while an SQLException is logged and an ErrorDialogTask is queued
 * on the Swing event thread.
 */
import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Saves the recurring expense entered in the form and optionally adds its first purchase.
 */
final class SaveRecurringExpenseTask
	extends LoggingThread
{
	final ExpenseSubmitListener owner;

	SaveRecurringExpenseTask(ExpenseSubmitListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		try
		{
			owner.form.expense.setStore(owner.form.storeBox.getText());
			owner.form.expense.setDate(new SimpleDate(owner.form.dateChooser.getDate()));
			// The amount goes through its text form; text that Double cannot parse throws
			// NumberFormatException, which this method does not catch.
			owner.form.expense.setAmount(new Double(owner.form.amountField.getValue().toString()).doubleValue());
			owner.form.expense.setCategoryId(owner.form.binder.getCategoryId(owner.form.categoryBox.getSelectedItem().toString()));
			// The box text is upper-cased to match a Frequency constant, e.g. "Weekly" becomes
			// WEEKLY; any other text throws IllegalArgumentException.
			owner.form.expense.setTarget(Frequency.valueOf(owner.form.frequencyBox.getSelectedItem().toString().toUpperCase()));
			owner.form.expense.setBusinessExpense(owner.form.businessExpenseBox.isSelected());
			owner.form.expense.setDetails(owner.form.detailsArea.getText());
			owner.form.summaryPanel.writeToTransaction(owner.form.expense);

			// Only weekly expenses store the maximum per month in the kind field; every other
			// frequency stores 0.
			if (owner.form.expense.getTarget() == Frequency.WEEKLY)
			{
				owner.form.expense.setKind(Integer.parseInt(owner.form.maxPerMonthBox.getSelectedItem().toString()));
			} else
			{
				owner.form.expense.setKind(0);
			}

			if (owner.form.mode == EditMode.ADD)
			{
				owner.form.binder.insertRecurringExpense(owner.form.expense);

				// The first-purchase prompt runs only when form.isNew is false.
				if (!owner.form.isNew)
				{
					// The answer is kept on the form as well as used for the check below.
					owner.form.selectedIndex =
						JOptionPane.showConfirmDialog(owner.form.dialog, "This is a new recurring expense, do you want to add in the first purchase now?", "Add Purchase",
													  JOptionPane.YES_NO_OPTION);

					if (owner.form.selectedIndex == JOptionPane.YES_OPTION)
					{
						Purchase purchase = new Purchase();

						purchase.setStore(owner.form.expense.getStore());
						purchase.setAmount(owner.form.expense.getAmount());
						purchase.setDate(owner.form.expense.getDate());
						purchase.setPurchaseSplit(false);
						purchase.setBusinessExpense(owner.form.expense.isBusinessExpense());
						owner.form.summaryPanel.writeToTransaction(purchase);
						// The purchase is inserted before the transaction is built, because the
						// transaction takes its purchase id from this purchase.
						owner.form.binder.insertPurchase(purchase);

						Transaction2 transaction = null;

						transaction = new Transaction2();
						transaction.setAmount(owner.form.expense.getAmount());
						transaction.setType(TransactionType2.EXPENSE);
						transaction.setDetails(owner.form.expense.getDetails());
						transaction.setCategoryId(owner.form.expense.getCategoryId());
						transaction.setDate(owner.form.expense.getDate());
						transaction.setBusinessExpense(owner.form.expense.isBusinessExpense());
						transaction.setPurchaseId(purchase.getPurchaseId());

						owner.form.binder.insertTransaction(transaction);
						// The category is reloaded so its totals include the new transaction, and
						// then recurring purchases are processed.
						owner.form.binder.reloadCategory(transaction.getCategoryId());
						BudgetApplication.processRecurringPurchases();
					}
				}
			} else
			{
				// Update an expense
				owner.form.binder.updateRecurringExpense2(owner.form.expense);
			}

			// Reached after both add and edit paths unless an SQLException was thrown first.
			owner.form.binder.notifyUiUpdate();
		}
		catch (SQLException e)
		{
			RecurringExpenseDialog.LOG.error(e, e);
			// invokeLater shows the error dialog on the Swing event thread.
			SwingUtilities.invokeLater(new ErrorDialogTask(this));
		}
	}
}

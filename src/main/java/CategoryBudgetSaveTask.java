import java.sql.SQLException;

import javax.swing.SwingUtilities;

/**
 * Saves a category after its amount changes. amount is the value before the edit, and the
 * difference is applied to the paycheck account.
 */
final class CategoryBudgetSaveTask extends LoggingThread {
	private double amount;
	final CategorySaveListener parent;
	
	CategoryBudgetSaveTask(CategorySaveListener caller, double previousAmount) {
		super();
		parent = caller;
		amount = previousAmount;
	}
	
	@Override
	public final void run() {
		try {
			boolean updateBudgetTable = false;
			// Account and transaction adjustments happen only when income has already been
			// dispersed. Otherwise only the category is saved.
			boolean dispersed = parent.dialog.amountHolder.isIncomeDispersed2(parent.dialog.date);
			
			// peform required updates if income was already dispersed
			if (dispersed) {
				Transaction2 raiseTrans = parent.dialog.amountHolder.getTransactionByCategory(
						parent.dialog.category.getId(), new SimpleDate((byte) 0), "Income Dispersal");
				
				// update income dispersal transaction if it exists
				if (raiseTrans != null && raiseTrans.getAmount() != parent.dialog.category.getAmount()) {
					raiseTrans.setAmount(parent.dialog.category.getAmount());
					parent.dialog.amountHolder.updateTransaction(raiseTrans);
				}

				// if an increase was made, take it from the account the paycheck went into
				if (parent.dialog.category.getAmount() > amount) {
					updateBudgetTable = true;

					// get the amount of the raise
					double raiseAmount = parent.dialog.category.getAmount() - amount;

					// if paycheck done, decrement whatever account the money went into
					if (parent.dialog.amountHolder.hasFinalizedPay(new SimpleDate((byte) 0)))
					{
						// get the account that the paycheck went into
						Account account = parent.dialog.amountHolder.findFinalizedAccount(new SimpleDate((byte) 0));

						if (account != null) {
							account.setBalance(account.getBalance() - raiseAmount);
							parent.dialog.amountHolder.updateAccount(account);
						}
						else {
							account = parent.dialog.amountHolder.findOverflowAccount();

							if (account != null) {
								// subtract the raise amount from the overflow account
								account.setBalance(account.getBalance() - raiseAmount);
								parent.dialog.amountHolder.updateAccount(account);
							}
						}

						// add transfer to the transactions table reflecting the 
						// raise amount
						parent.dialog.amountHolder.updateTransferDeposit3(account, new SimpleDate((byte) 0),
								raiseAmount, true);
					}
				}

				// Example: previous 250, new 200 gives 50 added back. Equal amounts skip both
				// branches and leave updateBudgetTable false.
				if (parent.dialog.category.getAmount() < amount) {
					updateBudgetTable = true;

					double raiseAmount = amount - parent.dialog.category.getAmount();

					// if paycheck done, increment whatever account the money went into
					if (parent.dialog.amountHolder.hasFinalizedPay(new SimpleDate((byte) 0)))
					{
						Account account = parent.dialog.amountHolder.findFinalizedAccount(new SimpleDate((byte) 0));

						if (account != null) {
							// add difference that is gone
							account.setBalance(account.getBalance() + raiseAmount);
							parent.dialog.amountHolder.updateAccount(account);
						}
						else {
							account = parent.dialog.amountHolder.findOverflowAccount();

							if (account != null) {
								// add the reduction back to the overflow account
								account.setBalance(account.getBalance() + raiseAmount);
								parent.dialog.amountHolder.updateAccount(account);
							}
						}

						// add transfer to the transactions table reflecting the 
						// reduction
						parent.dialog.amountHolder.updateTransferDeposit3(account, new SimpleDate((byte) 0),
								raiseAmount, false);
					}
				}
			}
			
			// The category is saved whether or not income was dispersed.
			parent.dialog.amountHolder.updateCategory2(parent.dialog.category);
			
			if (updateBudgetTable) { 
				parent.dialog.amountHolder.saveBudgetChange(parent.dialog.category.getId(), parent.dialog.category.getAmount(), 
					new SimpleDate((byte) 0));
			}
			
			// The UI refresh is posted only on success. An SQLException is logged and no refresh
			// happens.
			SwingUtilities.invokeLater(new CategoryBudgetSavedRefreshTask(this));
		} catch (SQLException e) {
			CategoryBudgetDialog.logger.error("Error updating category " + parent.dialog.category.toString(), e);
		}
	}
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class AddAmountListener implements ActionListener {
	private SplitPurchaseDialog owner;
	
	/**
	 * The byte parameter only sets this constructor apart; the package constructor below delegates
	 * here.
	 */
	private AddAmountListener(SplitPurchaseDialog owner, byte b) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		// Ensure a category has been selected
		if(owner.categoryCombo.getSelectedIndex() == 0) {
			JOptionPane.showMessageDialog(owner.dialog, "No Category Selected", "Invalid Input", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Ensure amount> 0
		if(owner.amountField.getText().length() == 0 || Double.parseDouble(owner.amountField.getValue().toString()) == 0) {
			JOptionPane.showMessageDialog(owner.dialog, "Amount must be greater than " + BudgetApplication.currencyFormat.format(0L), "Invalid Input", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Ensure amount is <= remaining
		if(Math.abs(Double.parseDouble(owner.amountField.getValue().toString())) > Math.abs(owner.remaining)) {
			JOptionPane.showMessageDialog(owner.dialog, "Amount entered must be less than or equal to the total remaining.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// User has verified the amount and category are valid,
		// so subtract from the remaining total, rounded to 2 decimal places
		double subamount = Double.parseDouble(owner.amountField.getValue().toString());
		// Rounding stops float drift, e.g. 0.3 - 0.1 gives 0.19999999999999998, stored as 0.2.
		owner.remaining = ReportColumnsDialog.roundToTwoDecimals((owner.remaining - subamount));
		
		// Add the items to the table
		owner.addNewRow(owner.categoryCombo.getSelectedItem().toString(), owner.detailsArea.getText(), subamount);
		owner.remainingField.setText(BudgetApplication.currencyFormat.format(owner.remaining));
		
		// Reset fields
		owner.categoryCombo.setSelectedIndex(0);
		owner.amountField.setValue(null);
		owner.detailsArea.setText("");
	}

	AddAmountListener(SplitPurchaseDialog owner) {
		this(owner, (byte) 0);
	}
}

/*
 * Checks the recurring-expense form field by field when it is submitted. The first check that
 * fails shows an error and stops, so the user sees one problem at a time. The order is store,
 * date, frequency, weekly max-per-month, day of month for monthly and quarterly, amount, category,
 * and last the summary panel's own validation. When every check passes, a SaveRecurringExpenseTask
 * is started with this listener, which gives it the form.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ExpenseSubmitListener implements ActionListener {
    /**
     * Kept non-private so the save task can read the form through this listener.
     */
    final RecurringExpenseDialog form;

    ExpenseSubmitListener(RecurringExpenseDialog form) {
        this.form = form;
    }

    public final void actionPerformed(ActionEvent e) {
        SimpleDate startDate = null;
        
        if (form.dateChooser.getDate() != null) {
        	startDate = new SimpleDate(form.dateChooser.getDate());
        }

        if (form.storeBox.getText().length() == 0) {
            JOptionPane.showMessageDialog(form.dialog, "Store is a required field.",
                "Input Error", JOptionPane.ERROR_MESSAGE);
            
            return;
        }

        if (form.dateChooser.getDate() == null) {
            JOptionPane.showMessageDialog(form.dialog, "Date is a required field.",
                "Input Error", JOptionPane.ERROR_MESSAGE);

            return;
        }

        // Index 0 of the frequency box counts as no selection; the same rule applies to the
        // max-per-month and category boxes below.
        if (form.frequencyBox.getSelectedIndex() == 0) {
            JOptionPane.showMessageDialog(form.dialog, "No Frequency Selected.",
                "Input Error", JOptionPane.ERROR_MESSAGE);
            
            return;
        }

        // A weekly expense needs a max-per-month choice; other frequencies ignore that box.
        if (form.frequencyBox.getSelectedItem().toString().equalsIgnoreCase(Frequency.WEEKLY.toString()) && 
        		form.maxPerMonthBox.getSelectedIndex() == 0) {
            JOptionPane.showMessageDialog(form.dialog, 
            		"Max Per Month is required when the selected frequency is " + Frequency.WEEKLY.toString() + ".",
                "Input Error", JOptionPane.ERROR_MESSAGE);
            
            return;
        }
        
        if (startDate != null) {
        	// The item text is upper-cased and matched to the enum, so "Quarterly" becomes
        	// QUARTERLY. A start on day 30 is rejected for monthly and quarterly, while day 28
        	// passes; weekly and yearly allow any day.
        	if ((Frequency.valueOf(form.frequencyBox.getSelectedItem().toString().toUpperCase()) == Frequency.MONTHLY ||
        			Frequency.valueOf(form.frequencyBox.getSelectedItem().toString().toUpperCase()) == Frequency.QUARTERLY) &&
        					startDate.getDay() > 28) {
        		JOptionPane.showMessageDialog(form.dialog, 
                		"Monthly and Quarterly recurring expenses cannot occur later than the 28th day of the month.",
                    "Input Error", JOptionPane.ERROR_MESSAGE);
                
                return;
        	}
        }
        

        if (form.amountField.getText().length() == 0) {
            JOptionPane.showMessageDialog(form.dialog, "Purchase total is a required field.",
                "Invalid Input", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // The amount is taken from the field's value, not its text, and only exactly zero is
        // rejected; a negative amount passes.
        if( (Double.parseDouble(form.amountField.getValue().toString())) == 0) {
            JOptionPane.showMessageDialog(form.dialog, "Purchase total cannot equal " + BudgetApplication.currencyFormat.format(0L) + ".",
                "Invalid Input", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (form.categoryBox.getSelectedIndex() == 0) {
            JOptionPane.showMessageDialog(form.dialog, "No Category has been selected.",
                "Invalid Input", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Saving happens only if the summary panel also accepts its input.
        if (form.summaryPanel.validateInput()) {
            new SaveRecurringExpenseTask(this).start();
        }
    }
}

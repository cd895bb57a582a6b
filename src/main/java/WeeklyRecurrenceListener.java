/*
 * Enables the max-per-month box only when the frequency box has a selection past index 0 whose
 * text matches WEEKLY, ignoring case; any other choice disables it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeeklyRecurrenceListener implements ActionListener {
	private RecurringExpenseDialog owner;
	
	WeeklyRecurrenceListener(RecurringExpenseDialog parent) {
		owner = parent;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		// Index 0 never enables the box, even if its text matches.
		if (owner.frequencyBox.getSelectedIndex() > 0 &&
				owner.frequencyBox.getSelectedItem().toString().equalsIgnoreCase(Frequency.WEEKLY.toString())) {
			owner.maxPerMonthBox.setEnabled(true);
		} else {
			owner.maxPerMonthBox.setEnabled(false);
		}
	}
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class BudgetSaveListener implements ActionListener {
	/**
	 * The calling dialog
	 */
	private DispersalDialog dialog;
	
	/**
	 * Create a new listener
	 * @param dialog The invoking dialog
	 */
	BudgetSaveListener(DispersalDialog dialog) {
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent ev) {
		// In MOD mode the button only closes the dialog, after checking the income. Any other mode
		// disperses the income instead.
		if (dialog.mode == EditMode.MOD) {
			// don't close while the available income is negative
			if (dialog.available < 0) {
				JOptionPane.showMessageDialog(dialog.dialog, "Available income must be greater than zero", "Budget greater than income", JOptionPane.ERROR_MESSAGE);
			}
			else {
				dialog.dialog.dispose();
			}
		}
		else {
			dialog.disperseIncome();
		}
	}
}

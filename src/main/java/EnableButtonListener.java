/*
 * List selection listener that enables the owner panel's delete button on every selection event it
 * receives.
 */
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class EnableButtonListener implements ListSelectionListener {

	private BudgetSetupPanel owner;
	
	EnableButtonListener(final BudgetSetupPanel inp) {
		owner = inp;
	}
	
	public final void valueChanged(final ListSelectionEvent arg0) {
		owner.deleteButton.setEnabled(true);
	}

}

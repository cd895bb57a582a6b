import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadActionListener implements ActionListener {
	private CategorySummaryDialog owner;
	
	ReloadActionListener(CategorySummaryDialog dialog) {
		this.owner = dialog;
	}

	/**
	 * Clears the dialog's fields; the event itself is ignored.
	 */
	public final void actionPerformed(ActionEvent ae) {
		owner.clearFields();
	}
}

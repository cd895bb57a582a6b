import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadActionListener implements ActionListener {
	private CategorySummaryDialog owner;
	
	ReloadActionListener(CategorySummaryDialog dialog) {
		this.owner = dialog;
	}

	/**
	 * Delegates to the dialog's static accessor; the event itself is ignored.
	 */
	public final void actionPerformed(ActionEvent ae) {
		CategorySummaryDialog.access$400(owner);
	}
}

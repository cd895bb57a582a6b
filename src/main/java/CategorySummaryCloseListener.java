/*
 * Closes the category summary by disposing the dialog's window when the action fires. Nothing is
 * saved or refreshed first.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CategorySummaryCloseListener implements ActionListener {
	private CategorySummaryDialog dialog;
	
	CategorySummaryCloseListener(CategorySummaryDialog dialog) {
		this.dialog = dialog;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		dialog.dialog.dispose();
	}
}

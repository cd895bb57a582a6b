/*
 * Opens a ReportColumnsDialog seeded with the selector's currently selected entries, taken as an
 * array from its selectedModel, whenever an action fires.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ItemsActionListener implements ActionListener {
	
	private ReportColumnSelector items;
	
	ItemsActionListener(ReportColumnSelector items) {
		this.items = items;
	}

	public final void actionPerformed(ActionEvent e) {
		Object [] initialOptions = items.selectedModel.toArray();
		ReportColumnsDialog dialog = new ReportColumnsDialog(initialOptions);
		}
}

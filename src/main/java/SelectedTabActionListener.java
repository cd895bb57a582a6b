/*
 * Starts a CreateReportPdfTask for the frame's selected tab, which must be an ExpenseReportPanel
 * or the cast throws.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectedTabActionListener implements ActionListener {
	private ReportsFrame tabs;

	SelectedTabActionListener(ReportsFrame tabs) {
		this.tabs = tabs;
	}

	public final void actionPerformed(ActionEvent e) {
		ExpenseReportPanel panel = (ExpenseReportPanel) tabs.tabs
				.getSelectedComponent();
		new CreateReportPdfTask(panel).start();
	}
}

/*
 * Moves the selected available entries, as strings, into the selected model, then removes them
 * from the available model.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ListMoveToSelectedListener implements ActionListener {
	private ReportColumnSelector panel;

	ListMoveToSelectedListener(ReportColumnSelector panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		int[] indexes;

		if ((indexes = panel.availableList.getSelectedIndices()).length > 0) {
			int[] objects = indexes;
			int length = indexes.length;

			for (int j = 0; j < length; j++) {
				panel.selectedModel.addElement(panel.availableModel
						.get(objects[j]).toString());
			}

			// Removal runs from the highest index down so earlier removals do not shift later
			// indices.
			for (int i = indexes.length - 1; i >= 0; i--) {
				panel.availableModel.remove(indexes[i]);
			}

			// Customizing is only possible while at least one column is selected.
			panel.customizeButton.setEnabled(panel.selectedModel.getSize() > 0);
		}
	}
}

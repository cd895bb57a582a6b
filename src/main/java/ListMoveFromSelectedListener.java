/*
 * Moves the selected container entries, as strings and in ascending index order, into the sample
 * model, then removes them from the container model.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ListMoveFromSelectedListener implements ActionListener {
	private BudgetContainerPanel panel;

	ListMoveFromSelectedListener(BudgetContainerPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		int[] indexes;

		if ((indexes = panel.containerList.getSelectedIndices()).length > 0) {
			int[] objects = indexes;
			int length = indexes.length;

			for (int j = 0; j < length; j++) {				
				panel.sampleModel.addElement(panel.containerModel
						.get(objects[j]).toString());
			}

			// Removal runs from the highest index down so that each removal does not shift the
			// ones still pending; for example, [1, 3] removes 3 and then 1.
			for (int i = indexes.length - 1; i >= 0; i--) {
				panel.containerModel.remove(indexes[i]);
			}
		}
	}
}

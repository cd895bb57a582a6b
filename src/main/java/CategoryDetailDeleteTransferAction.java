/*
 * Reads the transfer id from the selected row of the transfer table and looks up the transfer.
 * After the user confirms, it passes the transfer and the view row to RemoveTransactionTask, which
 * is started with start().
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * "Delete Transfer" popup item of the category detail panel: deletes the selected transfer after
 * the user confirms.
 */
final class CategoryDetailDeleteTransferAction extends AbstractAction {
	final CategoryDetailPanel panel;

	public CategoryDetailDeleteTransferAction(final CategoryDetailPanel panel, final String name) {
		super(name);
		this.panel = panel;
	}

	public final void actionPerformed(final ActionEvent e) {
		int selectedRow = CategoryDetailPanel.transferTable.getSelectedRow();
		// With no selection the action ends here, and no prompt is shown.
		if (selectedRow < 0) {
			return;
		}
		ObjectTableModel model = (ObjectTableModel) CategoryDetailPanel.transferTable.getModel();
		// The id is read from the model row, because view and model rows differ once the table is
		// sorted. The view row is what the task is given.
		int modelRow = CategoryDetailPanel.transferTable.convertRowIndexToModel(selectedRow);
		// The cell text is parsed as an int, so a value that is not a number throws
		// NumberFormatException.
		Transaction2 transfer = panel.findTransfer(Integer.parseInt(model.getValueAt(modelRow,
				CategoryDetailPanel.transferColumnCount).toString()));
		// If no transfer is found for the id, the action ends without asking the user.
		if (transfer != null) {
			if (JOptionPane.showConfirmDialog(null,
					"Are you sure that you want to delete the selected transfer?\nNOTE: THIS CANNOT BE UNDONE",
					"Delete Transfer?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				// Only a Yes answer starts the removal. No, or closing the prompt, leaves the
				// transfer in place.
				new RemoveTransactionTask(this, transfer, selectedRow).start();
			}
		}
	}
}

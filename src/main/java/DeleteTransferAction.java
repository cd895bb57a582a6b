/*
 * Deletes the transfer selected in TransactionPanel's static transfer table once the user
 * confirms. It reads the transfer id from the column just past the visible ones and the type name
 * from column 4. It then looks the transfer up through the owning panel and hands the deletion to
 * a ForwardingTask thread.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class DeleteTransferAction extends AbstractAction {

	final TransactionPanel owner;
	
	public DeleteTransferAction(final TransactionPanel owner, final String name) {
		super(name);
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e) {
		ObjectTableModel ourTableModel = (ObjectTableModel) TransactionPanel.transferTable.getModel();

		int selectedRow = TransactionPanel.transferTable.getSelectedRow();
		// With nothing selected, getSelectedRow gives -1.
		if (selectedRow < 0) {
			return;
		}
		// Sorting can make view and model order differ, so the model is read by model index.
		int selectedTranRow = TransactionPanel.transferTable.convertRowIndexToModel(selectedRow);

		int transactionID = Integer.parseInt(ourTableModel.getValueAt(selectedTranRow,
				TransactionPanel.transferColumnCount).toString());

		// The text is upper-cased to match the enum constant names. Text that names no constant
		// makes valueOf throw IllegalArgumentException.
		String transactionTypeString = ourTableModel.getValueAt(selectedTranRow, 4).toString().toUpperCase(); //CAPS
		TransactionType2 transactionType = TransactionType2.valueOf(transactionTypeString);

		Transaction2 transfer = owner.findTransfer(transactionID, transactionType);
		
		if (transfer != null) {
			// 0 is YES_OPTION.
			if (JOptionPane.showConfirmDialog(null,
					"Are you sure that you want to delete the selected transfer?\nNOTE: THIS CANNOT BE UNDONE",
					"Delete Transfer?", JOptionPane.YES_NO_OPTION) == 0) {
				
				// The view row, not the model row, is passed on.
				new ForwardingTask(this, transfer, selectedRow).start();
			}
		}
	}
}

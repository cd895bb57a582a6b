/*
 * Opens the selected search result for modification when the button fires.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModifyButtonListener implements ActionListener {

	private TransactionSearchDialog owner;
	
	ModifyButtonListener(final TransactionSearchDialog inp) {
		owner = inp;
	}
	
	public final void actionPerformed(final ActionEvent arg0) {
		int selectedRow = owner.table.getSelectedRow();
		
		// With no row selected getSelectedRow returns -1, so the press does nothing.
		if(selectedRow >= 0) {			
			TransactionSearchDialog.modifyTransaction(owner, selectedRow);
		}
	}
}

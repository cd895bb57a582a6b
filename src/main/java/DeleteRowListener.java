import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteRowListener implements ActionListener {

	private TransactionSearchDialog owner;
	
	DeleteRowListener(final TransactionSearchDialog inp) {
		owner = inp;
	}
	
	public final void actionPerformed(final ActionEvent arg0) {
		int selectedRow = owner.table.getSelectedRow();
		
		if(selectedRow >= 0) {			
			TransactionSearchDialog.modifyTransaction(owner, selectedRow);
		}
	}
}

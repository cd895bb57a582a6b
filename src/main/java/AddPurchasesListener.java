import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddPurchasesListener implements ActionListener {
	private MultiPurchaseDialog target;
	
	AddPurchasesListener(MultiPurchaseDialog dialog) {
		this.target = dialog;
	}

	/**
	 * Nothing is saved unless isCategorySelected returns true; this listener does no other work.
	 */
	public final void actionPerformed(ActionEvent e) {
	    // Validate the form
	    if(target.isCategorySelected()) {
	    	// On success, add the purchases
	    	target.addPurchases();
	    }
	}
}

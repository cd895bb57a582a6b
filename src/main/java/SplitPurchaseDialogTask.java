import javax.swing.JOptionPane;

final class SplitPurchaseDialogTask implements Runnable {
	final int index;
	final DeleteTransactionTask owner;
	
	SplitPurchaseDialogTask(DeleteTransactionTask task, int index) {
		this.owner = task;
		this.index = index;
	}

	/**
	 * The dialog has no parent, so it is centered on screen. Cancel (2) and closing the window
	 * (-1) do nothing.
	 */
	public final void run() {
		// Initialize components
		Object[] options = {"Delete and Update", "Review Purchase", "Cancel"};
		
		// Launch warning and process user input
		int selection = JOptionPane.showOptionDialog(null, 
		    	"The selected item is a part of a split purchase.\nWould you like to delete this item and update the\npurchase total or review the purchase?",
		    	"Split Purchase", 
		    	JOptionPane.YES_NO_CANCEL_OPTION, 
		    	JOptionPane.QUESTION_MESSAGE, 
		    	null, 
		    	options, 
		    	options[0]);
		
		// Did the user choose to delete?
		if(selection == 0) {
			// Yes, so delete the item and update the purchase
			new DeleteAndUpdateTask(this).start();
		} else if(selection == 1) {
			// Show the purchase dialog for updating or review
			new PurchaseDialog(index, false);
		}
	}
}

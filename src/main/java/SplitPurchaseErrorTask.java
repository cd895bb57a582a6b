/*
 * Shows a modal error dialog, then logs through TransactionPanel.log that the purchase behind the
 * given DeletePurchaseTask is not marked split yet has several transactions, with their count.
 */
import java.util.Vector;

import javax.swing.JOptionPane;

final class SplitPurchaseErrorTask implements Runnable {
	private Vector splitTransactions;
	private DeletePurchaseTask purchase;
	/**
	 * The vector is used only for its size in the log message.
	 */
	SplitPurchaseErrorTask(DeletePurchaseTask purchase,Vector splitTransactions){
		this.purchase=purchase;
		this.splitTransactions=splitTransactions;
	}
    public final void run(){
        JOptionPane.showMessageDialog(null,
                                      "DB State Error, Purchase includes multiple transactions!",
                                      "STATE ERROR",JOptionPane.ERROR_MESSAGE);
        TransactionPanel.log.error("Purchase: "+purchase.purchaseId+" is not showing that it is split but it "+
                       "has multiple transactions pointing to it.  Num transactions: "+splitTransactions.size());

    }
	
}

/*
 * Deletes the purchase selected in the transaction panel after asking the user. It maps the
 * selected view row to a model row, reads the purchase id from the column at index
 * purchaseColumnCount, and looks up the Purchase by that id. A split purchase is never deleted
 * here; the user can only open it for review, through a PurchaseDialogLauncher queued on the event
 * thread. Any other purchase is deleted by a DeletePurchaseTask once the user confirms.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class TransactionPanelDeletePurchaseAction
extends AbstractAction
{
    final TransactionPanel owner;


    public TransactionPanelDeletePurchaseAction(TransactionPanel owner,
                                  String text)
    {
        super(text);

        this.owner = owner;
    }


    /**
     * Deletes selected purchase from database <br>
     */
    public final void actionPerformed(ActionEvent deleteEvent)
    {
        int selectedRow;
        int selectIndex;
        int purchase_id;
        Purchase purchase;
        
        if ((selectedRow = owner.getSelectedRowIndex()) >= 0)
        {
            // Need to convert from view coordinates to model
            int modelRow = owner.toModelRow(selectedRow);
            
            // The id is read by model row, so a sorted view still yields the selected purchase.
            purchase_id = Integer.parseInt((owner.purchaseModel.getValueAt(modelRow,
                    TransactionPanel.purchaseColumnCount)).toString());

            purchase = owner.findPurchase(purchase_id);
            
            // Purchase is split between multiple categories; can't be deleted this way
            if (purchase.isPurchaseSplit())
            {
                Object[] options = { "Review Purchase", "Cancel" };

                // showOptionDialog returns the index of the chosen option, so 0 is Review
                // Purchase. Cancel (1) or closing the window (-1) returns without deleting.
                selectIndex = JOptionPane.showOptionDialog(null,
                        "The selected purchase is split across multiple categories.\n" +
                        "Review the purchase to see which category allocations you would like to delete.",
                        "Split Purchase",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);

                // User wants to View split purchases
                if (selectIndex == 0)
                {
                    // invokeLater defers opening the review until the current event has finished.
                    SwingUtilities.invokeLater(new PurchaseDialogLauncher(purchase_id));
                }

                else
                    return;
            }

            else
            {
                int answer = JOptionPane.showConfirmDialog(null,
                        "Are you sure you want to delete this purchase?\n" +
                        "NOTE: This cannot be undone.",
                        "Delete Purchase?",
                        JOptionPane.YES_NO_OPTION);

                // Any answer other than Yes, including closing the prompt, leaves the purchase in
                // place.
                if (answer == JOptionPane.YES_OPTION)
                {
                    // The task receives this action along with the id and the Purchase already
                    // looked up.
                    new DeletePurchaseTask(this,
                                           purchase_id,
                                           purchase).start();
                }
            }
        }
    }
}

/*
 * Deletes the purchase selected in the cash summary table after asking the user. The selected view
 * row is mapped to the model row, so sorting or filtering can't pick the wrong purchase. The id
 * read from the model is then used to look up the purchase. Split purchases are not deleted here,
 * and the user is offered the purchase editor instead. Unsplit ones are removed on a separate
 * PurchaseDeleteTask thread after a yes.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class DeletePurchaseAction extends AbstractAction {
    final CashSummaryPanel owner;

    public DeletePurchaseAction(CashSummaryPanel panel, String text){
        super(text);
        this.owner = panel;
    }
    public final void actionPerformed(ActionEvent e) {
        int viewRow;
        // getSelectedRow returns -1 when nothing is selected, so the action then does nothing.
        if((viewRow = CashSummaryPanel.purchaseTable.getSelectedRow()) >= 0){
            int modelRow = CashSummaryPanel.purchaseTable.convertRowIndexToModel(viewRow);

            Object[] options;
            int id = Integer.parseInt(this.owner.tableModel.getValueAt(modelRow, CashSummaryPanel.columnCount).toString());
            Purchase tempPurchase = CashSummaryPanel.findPurchaseById(this.owner, id);

            if(tempPurchase.isPurchaseSplit()){
                options = (new Object[] { "Review Purchase", "Cancel" });
                int answer = JOptionPane.showOptionDialog(null,
                        "The selected purchase is split across multiple categories.\n" +
                        "Review the purchase to see which category allocations you would like to delete.",
                        "Split Purchase", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

                // 0 is the index of the first option, "Review Purchase".
                if(answer == 0){
                    SwingUtilities.invokeLater(new OpenEditorTask(id));
                }
            }else if(JOptionPane.showConfirmDialog(null,
                    "Are you sure you want to delete this purchase?\nNOTE: This cannot be undone.",
                    "Delete Purchase?", JOptionPane.YES_NO_OPTION) == 0){
                (new PurchaseDeleteTask(this, id, tempPurchase)).start();
            }
        }
    }
}

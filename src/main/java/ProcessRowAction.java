/*
 * Starts deletion of the selected purchase in the category detail table, converting the view row
 * to a model row and reading its raw ID from the model.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ProcessRowAction extends AbstractAction {
final CategoryDetailPanel owner;

  public ProcessRowAction(final CategoryDetailPanel x, final String name) {
    super(name);
    owner=x;
    }

  public final void actionPerformed(final ActionEvent e) {
    int selrow=0, rawid=0;
    // With no selection the row is negative and nothing happens.
    if((selrow=CategoryDetailPanel.getSelectedPurchaseRow())<0) return;
    selrow=CategoryDetailPanel.toModelRow(selrow);
    // read the raw id from the selected row
    rawid=Integer.parseInt(owner.purchaseModel.getValueAt
                          (selrow,CategoryDetailPanel.purchaseColumnCount).toString());
    new DeleteTransactionTask(this,rawid,selrow).start();
    }
}

/*
 * Deletes the selected income row and keeps the total and the save lists in step.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteIncomeListener implements ActionListener {
    private MainDialogController owner;

    DeleteIncomeListener(MainDialogController owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        int row = owner.table.getSelectedRow();
        int modelRow = owner.table.convertRowIndexToModel(row);
        ObjectTableModel model = (ObjectTableModel) owner.table.getModel();
        Object[][] rows = model.getRows();
        // The item id is read from column 3 of the model row and used to find the matching item.
        int itemId = Integer.parseInt(rows[modelRow][3].toString());
        LedgerEntry item = owner.findItem(itemId, rows[modelRow]);
        // The total drops by the item's amount: for example, 500.00 less 120.00 leaves 380.00.
        owner.totalIncome -= item.getAmount();
        owner.updateTotalLabel();
        owner.items.removeElement(item);
        // An id of -1 is never queued in pendingItems; every other id is.
        if (itemId != -1) {
            owner.pendingItems.addElement(itemId);
        }
        MainDialogController.deleteRow(owner, row);
    }
}

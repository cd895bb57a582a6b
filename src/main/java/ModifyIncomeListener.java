/*
 * Passes the owner's selected table row to MainDialogController.modifyRow. With no selection,
 * getSelectedRow returns -1, and that value is passed on unchanged.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModifyIncomeListener implements ActionListener {
    private MainDialogController owner;

    ModifyIncomeListener ( MainDialogController owner ) {
        this.owner = owner;
    }

    public final void actionPerformed ( ActionEvent event ) {
        int selectedRow = owner.table.getSelectedRow();
        MainDialogController.modifyRow( owner, selectedRow );
    }
}

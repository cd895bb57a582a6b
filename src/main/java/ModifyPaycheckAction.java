/*
 * Passes the dialog's selected table row to modifyPaycheck. JTable returns -1 when no row is
 * selected, and that -1 is passed as is.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModifyPaycheckAction implements ActionListener {

    private PaycheckDialog2 owner;
    
    public final void actionPerformed(ActionEvent evt) {
        int selectedRow = owner.table.getSelectedRow();
        owner.modifyPaycheck(selectedRow);
    }

    ModifyPaycheckAction(final PaycheckDialog2 dialog) {
        this.owner = dialog;
    }
    
}

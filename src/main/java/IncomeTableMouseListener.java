/*
 * Opens the selected income row for editing on a double click, through
 * MainDialogController.modifyRow. All other mouse events are ignored.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class IncomeTableMouseListener implements MouseListener {
    private MainDialogController owner;

    /**
     * The byte argument is ignored; the package constructor below is the one used to build this
     * listener.
     */
    private IncomeTableMouseListener(MainDialogController owner, byte unused) {
        this.owner = owner;
    }

    public final void mouseReleased(MouseEvent event) {
    }

    public final void mouseEntered(MouseEvent event) {
    }

    public final void mouseExited(MouseEvent event) {
    }

    public final void mouseClicked(MouseEvent event) {
    }

    public final void mousePressed(MouseEvent event) {
        int row;
        // Uses the table's current selection, not the row under the pointer. A negative value
        // means no row is selected, and nothing happens.
        if ((row = this.owner.table.getSelectedRow()) >= 0) {
            // A click count of 2 marks the second press of a double click.
            if (event.getClickCount() == 2) {
                MainDialogController.modifyRow(this.owner, row);
            }

        }
    }

    IncomeTableMouseListener(MainDialogController owner) {
        this(owner, (byte) 0);
    }
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DispersalCancelListener implements ActionListener {

    private DispersalDialog dialog;

    /**
     * Disposes the dispersal dialog's window and does nothing else.
     */
    public final void actionPerformed(ActionEvent evt) {
        dialog.dialog.dispose();
    }

    DispersalCancelListener(final DispersalDialog categoryEditorDialog) {
        this.dialog = categoryEditorDialog;
    }
}

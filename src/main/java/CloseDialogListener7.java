import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener7 implements ActionListener {

    private CategoryEditorDialog dialog;

    /**
     * Disposes the category editor's window and does nothing else.
     */
    public final void actionPerformed(ActionEvent evt) {
        dialog.dialog.dispose();
    }

    CloseDialogListener7(final CategoryEditorDialog categoryEditorDialog) {
        this.dialog = categoryEditorDialog;
    }
}

/*
 * Closes the controller's dialog when its action fires; this listener itself writes no data.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IncomeCancelListener implements ActionListener {

    private MainDialogController dialog;

    IncomeCancelListener(MainDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        // The dialog is read from the controller at each press, not kept from construction.
        dialog.dialog.dispose();
    }

}

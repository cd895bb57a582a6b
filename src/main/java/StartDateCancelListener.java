/*
 * Disposes the start-date dialog's window when cancel fires, without changing anything else first.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartDateCancelListener implements ActionListener {
    private StartDateDialog dialog;

    StartDateCancelListener(StartDateDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.dialog.dispose();
    }
}

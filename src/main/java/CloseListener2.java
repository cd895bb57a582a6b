import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Only disposes the start date dialog; no value is applied here.
 */
final class CloseListener2 implements ActionListener {
    private StartDateDialog dialog;

    CloseListener2(StartDateDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.dialog.dispose();
    }
}

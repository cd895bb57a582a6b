/*
 * Button listener that closes the form controller's dialog by disposing it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {
    private FormController frame;

    CloseActionListener(FormController frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        this.frame.dialog.dispose();
    }
}

/*
 * Action listener whose handler does nothing, so events that reach it have no effect.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener implements ActionListener {
    private NoOpActionListener(byte unused) {
    }

    public final void actionPerformed(ActionEvent event) {
    }

    NoOpActionListener() {
        this((byte) 0);
    }
}

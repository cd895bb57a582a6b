import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeListener5 implements ActionListener {

    private MainDialogController dialog;

    DisposeListener5(MainDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        dialog.dialog.dispose();
    }

}

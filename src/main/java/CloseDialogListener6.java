import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener6 implements ActionListener {
    private AccountMatchDialog dialog;

    CloseDialogListener6(AccountMatchDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes the account match dialog without further action.
     */
    public final void actionPerformed(ActionEvent event) {
        this.dialog.dialog.dispose();
    }
}

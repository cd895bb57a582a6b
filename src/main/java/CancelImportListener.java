/*
 * Cancel listener for the account match dialog. It only disposes the wrapped dialog, so no import
 * or account matching is carried out.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelImportListener implements ActionListener {
    /**
     * Holds the dialog that gets closed; the constructor sets it once.
     */
    private AccountMatchDialog dialog;

    CancelImportListener(AccountMatchDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes the account match dialog without further action.
     */
    public final void actionPerformed(ActionEvent event) {
        this.dialog.dialog.dispose();
    }
}

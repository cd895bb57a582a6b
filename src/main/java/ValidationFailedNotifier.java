/*
 * Runs on the event thread after a failed credit card test. It restores the report dialog's
 * default cursor and shows an error over that dialog that includes the exception message; a null
 * message appears as "Message: null".
 */
import java.awt.Cursor;

import javax.swing.JOptionPane;

final class ValidationFailedNotifier implements Runnable {
    private String message;
    private CreditCardTestTask owner;

    ValidationFailedNotifier(CreditCardTestTask owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.owner.report.dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        JOptionPane.showMessageDialog(owner.owner.report.dialog, "Validation Failed.  Check your account and financial institution information and try again.\nMessage: " + message, "Validation Failed", JOptionPane.ERROR_MESSAGE);
    }
}

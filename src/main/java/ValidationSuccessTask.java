/*
 * Runnable that reports a passed credit validation. It restores the owner dialog's default cursor,
 * sets creditTestPassed, then shows a modal success message over that dialog.
 */
import java.awt.Cursor;

import javax.swing.JOptionPane;

final class ValidationSuccessTask implements Runnable {

    private FormController owner;
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        owner.dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // The flag is set before the message box, which blocks until the user dismisses it.
        owner.creditTestPassed = true;
        JOptionPane.showMessageDialog(owner.dialog, 
                "Validation Passed!", "Success", JOptionPane.INFORMATION_MESSAGE);
    }

    ValidationSuccessTask(final FormController sourceDialog) {
        this.owner = sourceDialog;
    }

}

/*
 * Action listener that disposes the owning paycheck dialog's window each time it fires.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener {

    private PaycheckDialog2 owner;
    
    public final void actionPerformed(ActionEvent evt) {
        owner.dialog.dispose();
    }

    CloseButtonListener(final PaycheckDialog2 modalDialog) {
        this.owner = modalDialog;
    }
    
}

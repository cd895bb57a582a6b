/*
 * Action listener bound to one FormController at construction; each event passes that controller
 * to the static FormController.refreshForm.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountBankDetailsListener implements ActionListener {
    private FormController frame;

    AccountBankDetailsListener(FormController frame) {
        this.frame = frame;
    }

    /**
     * Re-runs the form refresh on every click.
     */
    public final void actionPerformed(ActionEvent event) {
        FormController.refreshForm(this.frame);
    }
}

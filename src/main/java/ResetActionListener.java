/*
 * Resets the owner form through FormController.resetForm each time the action fires.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener implements ActionListener {
    private FormController owner;

    ResetActionListener(FormController parent) {
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
		FormController.resetForm(owner);
	}
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Accepts the entered code only when its text is exactly 16 characters long; otherwise it shows an
 * error box. Length is counted on the raw text without trimming, so 15 characters plus a trailing
 * space passes.
 */
final class RegistrationCodeListener implements ActionListener {
	private RegistrationDialog view;

	RegistrationCodeListener(RegistrationDialog dialog) {
		this.view = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		if (this.view.codeField.getText().length() != 16) {
			JOptionPane.showMessageDialog(this.view.dialog, "Invalid Registration Code Entered.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
		} else {
			RegistrationDialog.register(this.view);
		}
	}
}

/*
 * Close-button action for the license dialog: it clears the saved show-license flag, then disposes
 * the dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {
	private LicenseDialog owner;
	
	CloseListener(LicenseDialog owner) {
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent e) {
		StateData.setShowLicense(false);
		owner.dialog.dispose();
	}
}

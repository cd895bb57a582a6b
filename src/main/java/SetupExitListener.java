import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button of the setup wizard: closes the wizard with nothing saved. The wizard's
 * completed flag stays false, so its opener knows the setup was cancelled.
 */
final class SetupExitListener implements ActionListener {

	private SetupWizard wizard;

	SetupExitListener(SetupWizard wizard) {
		this.wizard = wizard;
	}

	public final void actionPerformed(ActionEvent event) {
		wizard.dialog.dispose();
	}
}

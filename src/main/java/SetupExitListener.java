/*
 * Disposes the dialog it was given on any action event; that dialog is the listener's only state.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Dismisses the dialog on command
 */
final class SetupExitListener implements ActionListener {

	private JDialog dialog;

	SetupExitListener(JDialog jDialog) {
		this.dialog = jDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		this.dialog.dispose();
	}
}

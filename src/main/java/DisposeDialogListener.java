/*
 * Action listener that disposes the dialog it was given, closing it and releasing its window
 * resources.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class DisposeDialogListener implements ActionListener {

	private JDialog dialog;
	
	DisposeDialogListener(final JDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(final ActionEvent arg0) {
		dialog.dispose();
	}
}

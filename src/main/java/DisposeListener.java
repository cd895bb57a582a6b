/*
 * Button action that only disposes the deposit dialog's window and saves nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeListener implements ActionListener {
	private DepositDialog dialog;
	
	DisposeListener(DepositDialog dialog) {
		this.dialog = dialog;
	}
	public final void actionPerformed(ActionEvent e) {
		dialog.dialog.dispose();
	}
}

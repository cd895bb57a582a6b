import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the paycheck dialog as cancelled and disposes it
 */
final class PaycheckCancelListener implements ActionListener {

	private PaycheckDialog dialog;

	PaycheckCancelListener(PaycheckDialog paycheckDialog) {
		this.dialog = paycheckDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Set before dispose so code reading cancelled after the modal dialog returns sees the
		// cancel.
		this.dialog.cancelled = true;
		this.dialog.dialog.dispose();
	}
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Finalizes the month, or undoes its finalization, depending on the button label
 */
final class FinalizeMonthAction implements ActionListener {

	private PaycheckDialog2 owner;

	FinalizeMonthAction(PaycheckDialog2 paycheckDialog2) {
		this.owner = paycheckDialog2;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {

		// The button label holds the state: a label starting with Undo undoes the finalization, any
		// other label opens the finalize dialog.
		if (this.owner.finalizeButton.getText().startsWith("Undo")) {
			this.owner.finalizeMonth();
		} else {
			this.owner.showPeriodDialog();
		}
	}
}

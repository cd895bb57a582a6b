import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toggles between allowing and disabling edits to the paycheck panel
 */
final class UndoToggleListener implements ActionListener {

	private PaycheckDialog2 owner;

	UndoToggleListener(PaycheckDialog2 paycheckDialog2) {
		this.owner = paycheckDialog2;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {

		// The button label holds the state: a label starting with Undo re-enables edits, any other
		// label locks the panel.
		if (this.owner.finalizeButton.getText().startsWith("Undo")) {
			this.owner.enableEdits();
		} else {
			this.owner.lockForEditing();
		}
	}
}

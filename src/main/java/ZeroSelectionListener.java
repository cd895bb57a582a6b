import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Notifies the dialog when the first combo entry is selected
 */
final class ZeroSelectionListener implements ActionListener {

	private CategorySummaryDialog owner;

	ZeroSelectionListener(CategorySummaryDialog categorySummaryDialog) {
		this.owner = categorySummaryDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {

		// Runs on every action event but acts only when index 0 is selected.
		if ( this.owner.categoryCombo.getSelectedIndex() == 0 ) {
			this.owner.clearFields();
		}
	}
}

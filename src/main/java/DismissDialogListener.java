/*
 * Closes the financial institution dialog when its button fires, by disposing the JDialog its
 * owner holds; nothing is saved here.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dismisses the dialog at user's request
 */
final class DismissDialogListener implements ActionListener {

	private FinancialInstitutionDialog dialog;

	DismissDialogListener(FinancialInstitutionDialog financialInstitutionDialog) {
		this.dialog = financialInstitutionDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		this.dialog.dialog.dispose();
	}
}

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the Show Category Summary dialog.
 */
final class OpenWindowAction extends AbstractAction {
	public OpenWindowAction(String name) {
		super(name);
	}

	public final void actionPerformed(ActionEvent event) {
		new CategorySummaryDialog();
	}
}

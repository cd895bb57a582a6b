import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * File > Open Budget Data: lets the user pick a folder holding budget data and opens it.
 */
final class OpenBudgetDataAction extends AbstractAction {

	public OpenBudgetDataAction(String name) {
		super(name);
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		MainMenuBar.chooseSharedFolder();
	}
}

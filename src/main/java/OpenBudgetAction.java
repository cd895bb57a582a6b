import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Opens the budget stored in the default data folder, unless its files are
 * missing or locked.
 */
final class OpenBudgetAction extends AbstractAction {

	public OpenBudgetAction(String name) {
		super( name );
	}

	@Override
	public final void actionPerformed(ActionEvent event) {

		// Paths use '/' separators, which java.io.File also accepts on Windows.
		String defaultPath = BudgetApplication.userDataDir + "/data";

		/** Budget and lock files in the default data folder **/
		File scriptFile = new File( defaultPath + "/" + BudgetApplication.databaseName + ".script" );
		// A missing script file takes priority and leads to choosing a shared folder; otherwise
		// either lock file blocks opening.
		File lockFile = new File( defaultPath + "/" + BudgetApplication.databaseName + ".lck" );
		File lockedFile = new File( defaultPath + "/" + BudgetApplication.databaseName + "_LOCKED.txt" );

		// If script does not exist, budget not yet created
		if ( !scriptFile.exists() ) {
			JOptionPane.showMessageDialog( BudgetApplication.getMainFrame(), "No Budget Files Exist In The Default Directory!", "Invalid Path", JOptionPane.ERROR_MESSAGE );
			MainMenuBar.chooseSharedFolder();
		} else if ( lockFile.exists() || lockedFile.exists() ) {
			JOptionPane.showMessageDialog( BudgetApplication.getMainFrame(), "The Home Budget Pro file that you are attempting to access are locked by another user.\nPlease try again later.", "File Locked", JOptionPane.WARNING_MESSAGE );
		} else {
			MainMenuBar.openBudgetFolder( defaultPath );
		}
	}
}

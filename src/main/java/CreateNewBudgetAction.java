/*
 * Creates a new, empty budget in a folder the user picks. A folder that already holds the database
 * script file is refused. Otherwise the current database is shut down and the trees, panels and
 * status bar are cleared. The new database is then opened in the chosen folder, recorded as the
 * shared database path, given a backups folder, and the setup wizard starts.
 */
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class CreateNewBudgetAction extends AbstractAction {
	
	public CreateNewBudgetAction(String text) {
		super(text);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent ev) {
		String filePath = null;
		
		JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(), 
				"Select the directory/folder that you wish to create the new budget in.",
				"Choose Folder", JOptionPane.INFORMATION_MESSAGE);
		
		filePath = MainMenuBar.chooseDirectory();
		
		// A null or empty path means the chooser was cancelled, and then nothing happens.
		if ((filePath != null) && (filePath.length() > 0)) {
			File selectedFile = new File(filePath + "/" + BudgetApplication.databaseName + ".script");
			
			// don't let user choose a folder that already contains HBPro files
			if (selectedFile.exists()) {
				JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(), 
						"Home Budget Pro files already exist in the selected directory.", 
						"Invalid Selection", JOptionPane.WARNING_MESSAGE);
			}
			else {
				try {
					BudgetDatabase database = new BudgetDatabase();
					String dir = BudgetApplication.userDataDir + "/data/";
					
					// With the shared flag set, the open database lives at the stored path, not in
					// the default data folder, so that path is the one shut down.
					if (StateData.isAccessSharedDB()) {
						dir = StateData.getDbPath();
					}
					
					// Shutdown and clearing come before openDatabase, so no view still shows data
					// from the old budget.
					BudgetDatabase.shutdownDatabase(dir);
					CategoryTree.clearCategories();
					AccountTree.clearAccounts();
					HomeFrame.showBlankPanel();
					StatusBar.clearLabels();
					AppResources.sessionActive = true;
					AppResources.session = new SimpleDate((byte) 0);
					database.openDatabase(filePath, false);
					// Recording the folder as the shared path makes it the database that the next
					// shutdown finds.
					StateData.setDbPath(filePath);
					StateData.setAccessSharedDB(true);
					
					File backups = new File(filePath + "/backups");
					
					if (!backups.exists()) {
						backups.mkdir();
					}
					
					new SetupWizard();
				} 
				catch (SQLException e) {
					MainMenuBar.logger.error(e, e);
					JOptionPane.showMessageDialog(null, "An unexpected error occurred while creating the new budget files.  " +
							"Please restart and try again.", "Error Creating Budget Data", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}

/*
 * Restores a budget from a backup zip chosen by the user. The dialog opens in a backups folder,
 * which sits under the shared database path when a shared database is in use and under the user
 * data folder otherwise. Only a file named budget_backup*.zip is accepted, and the user must
 * confirm. The restore then clears the trees, shuts the database down, renames each data file with
 * an ".old" suffix, unzips the backup into the data folder and reopens it. The ".old" files are
 * deleted only after the reopen succeeds. If any step throws, the extracted files are removed, the
 * ".old" files get their names back and the previous data is opened again.
 */
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

class BackupRestoreAction extends AbstractAction {
	private static Logger logger = Logger.getLogger(BackupRestoreAction.class);

	public BackupRestoreAction(String name) {
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		File backupDir;
		if (StateData.isAccessSharedDB()) {
			backupDir = new File(StateData.getDbPath() + "/backups");
		} else {
			backupDir = new File(BudgetApplication.userDataDir + "/backups");
		}
		File file = null;
		String path = null;

		// if user not on Windows, use fileDialog
		if (!PlatformUtil.isWindows()) {

			ZipFileFilter filter = new ZipFileFilter();

			/*
			 * Set the property to not allow directories to be chosen in the
			 * dialog
			 */
			System.setProperty("apple.awt.fileDialogForDirectories", "false");
			// Used on platforms other than Windows; the property set above keeps the native dialog
			// to files only.
			FileDialog fd = new FileDialog(BudgetApplication.getMainFrame());
			fd.setDirectory(backupDir.getAbsolutePath());
			fd.setFilenameFilter(filter);
			fd.setVisible(true);
			// A cancelled dialog leaves the file null, so path stays null and the method returns
			// below.
			if (fd.getDirectory() != null && fd.getFile() != null) {
				path = fd.getDirectory() + fd.getFile();
			}

		} else { // use JFileChooser
			BudgetFileFilter filter = new BudgetFileFilter();
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(backupDir);
			chooser.setFileFilter(filter);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			if (chooser.showOpenDialog(BudgetApplication.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
				final File chosenFile = chooser.getSelectedFile();
				path = chosenFile.getPath();
			}
		}
		if (path != null) {
			file = new File(path);
		} else {
			return;
		}

		// The check is case-sensitive and looks only at the name; any other file gets the warning
		// at the end.
		if (file.getName().startsWith("budget_backup")
				&& file.getName().endsWith(".zip")) {
			int confirm = JOptionPane.showConfirmDialog(
					null,
					"Are you sure you want to restore this back up?  This cannot be undone?",
					"Restore Budget?", JOptionPane.YES_NO_OPTION);

			if (confirm == JOptionPane.YES_OPTION) {
				// clear all categories
				CategoryTree.clearCategories();
				// clear all accounts
				AccountTree.clearAccounts();
				// show blank home panel
				HomeFrame.showBlankPanel();
				// Reset session variables
				AppResources.sessionActive = true;
				AppResources.session = new SimpleDate((byte) 0);
				String dbPath = BudgetApplication.userDataDir + "/data/";

				if (StateData.isAccessSharedDB()) {
					dbPath = StateData.getDbPath();
				}
				// The database is shut down before the rename loop below moves its files aside.
				BudgetDatabase.shutdownDatabase(dbPath);

				BudgetApplication.refreshView();

				String dataFolder;

				if (StateData.isAccessSharedDB()) {
					dataFolder = StateData.getDbPath();
				} else {
					dataFolder = BudgetApplication.userDataDir + "/data";
				}

				File dataFile = new File(dataFolder);
				// Only plain files are renamed: a file named x becomes x.old, and subfolders are
				// left in place. listFiles returns null if the folder does not exist, which would
				// throw here.
				for (File f : dataFile.listFiles()) {
					if (!f.isDirectory()) {
						f.renameTo(new File(dataFile, f.getName() + ".old"));
					}
				}

				try {
					// The backup is extracted into the same folder that still holds the ".old"
					// copies.
					ZipUtil.unzip2(file.toString(), dataFolder);
					if (StateData.isAccessSharedDB()) {

						MainMenuBar.openBudgetFolder(dataFolder);
					} else {
						finishRestore();
					}

					// This cleanup runs only after the reopen succeeded, so the ".old" copies are
					// still present whenever the catch block needs them.
					File[] fileNames = dataFile.listFiles();
					for (File name : fileNames) {
						if (name.getName().endsWith(".old")) {
							name.delete();
						}
					}
					JOptionPane.showMessageDialog(null,
							"Budget Files have been restored!",
							"Restore Successful", JOptionPane.PLAIN_MESSAGE);
					return;
				} catch (Exception ex) {
					// A restored database that was opened is shut down before its files are
					// deleted, so its shutdown cannot write over the files put back below.
					BudgetDatabase.shutdownDatabase(dataFolder);
					JOptionPane
							.showMessageDialog(
									null,
									"An error occurred while restoring Budget files.",
									"Error occurred",
									JOptionPane.ERROR_MESSAGE);
					logger.error("Error restoring " + file.toString(), ex);
					// Files accepted by ScriptFileFilter are deleted first, so that no file with
					// the same name is in the way when an original is renamed back.
					File[] zipFiles = dataFile
							.listFiles(new ScriptFileFilter());
					for (File zip : zipFiles) {
						zip.delete();
					}
					// rename old back to their original names
					for (File orig : dataFile.listFiles()) {
						if (!orig.getName().endsWith(".old")) {
							continue;
						}
						// Cuts the name at the last ".old", so "a.log.old" becomes "a.log".
						int indx = orig.getName().lastIndexOf(".old");
						orig.renameTo(new File(dataFile, orig.getName().substring(0, indx)));
					}
					// Load the old java DB file back up
					try {
						// This second reopen only reports a failure; it does not try again.
						if (StateData.isAccessSharedDB()) {

							MainMenuBar.openBudgetFolder(StateData.getDbPath());
						} else {
							finishRestore();
						}
						JOptionPane.showMessageDialog(null,
								"Previous Budget Files have been opened.", "",
								JOptionPane.PLAIN_MESSAGE);
					} catch (Exception ex2) {
						JOptionPane.showMessageDialog(null,
								"Failed to connect to previous budget files.",
								"Unexpected Error", JOptionPane.ERROR_MESSAGE);
						logger.error(ex2);
					}

					return;
				}

			}
		} else {
			JOptionPane.showMessageDialog(null, "Invalid file type selected",
					"", JOptionPane.WARNING_MESSAGE);
		}

	}

	/**
	 * Opens the default database, updates an older schema, reloads the category and account trees
	 * and shows the stored description. If there is no description, it asks the user for one. A
	 * patch failure is rethrown as a RuntimeException, and the catch in actionPerformed then rolls
	 * the restore back.
	 */
	private static void finishRestore() {
		// Open the restored database
		BudgetDatabase bd = new BudgetDatabase();
		bd.openDefaultDatabase();
		// check version
		int version = bd.getDbVersion();
		// A version of zero or less skips patching entirely.
		if (version > 0) {
			try {
				// Patching runs whenever the stored version differs from the application version,
				// not only when it is older.
				if (version != BudgetApplication.getVersion()) {
					// Patching starts at the version after the stored one, so a stored version 3
					// applies patches from 4. A failure is logged and rethrown so the restore rolls back.
					version++;
					bd.applySchemaPatches(version);
				}
			} catch (SQLException e) {
				logger.error("Error applying patches to restore", e);
				throw new RuntimeException("Error applying patches to restore", e);
			}
		}

		// load menu items
		CategoryTree.loadCategories();
		CategoryTree.setExpanded(true);
		AccountTree.reloadAccountTree();
		AccountTree.setTaskPaneCollapsed(true);
		String description = bd.getDbName();
		// A null or empty name opens the description dialog in add mode instead of showing a
		// message.
		if (description == null || description.length() <= 0) {
			JOptionPane
					.showMessageDialog(
							null,
							"Please enter a description for your Home Budget Pro data.",
							"Enter Data Description",
							JOptionPane.INFORMATION_MESSAGE);
			new BudgetDescriptionDialog(EditMode.ADD);
		} else {
			BudgetApplication.showMessage(description);
		}
	}

}

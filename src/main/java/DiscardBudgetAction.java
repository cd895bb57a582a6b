/*
 * Discards the current budget after the user confirms. It shuts down the database, zips the data
 * directory into a backups folder, deletes the data files, clears the category and account trees,
 * the main panel and the status bar, reopens an empty database and starts the setup wizard. Shared
 * data gets its own warning, and declining it offers a new budget in the default per-user location
 * instead. That choice still runs the whole discard path, but against the default directory. Any
 * exception on that path is logged and reported in one error dialog.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class DiscardBudgetAction extends AbstractAction
{
    /**
     * Creates a new action with the specified label.
     */

    public DiscardBudgetAction(String label)
    {
        super(label);
    }

    public final void actionPerformed(ActionEvent e)
    {
        // warn the user that all budget data will be lost
        int confirm = JOptionPane.YES_OPTION;
        String openSharedDir = null;
        if (StateData.isAccessSharedDB())
        {
            confirm = JOptionPane.showConfirmDialog(null,
                    "You are using shared Home Budget Pro data. Discarding this data will delete\n" +
                            "it for all computers that currently access this budget.\n\n " +
                            "Are you sure you want to discard this budget and start over?", "Discard Current Budget",
                    JOptionPane.YES_NO_OPTION);
            // Closing the dialog returns CLOSED_OPTION rather than NO, so the second question is
            // skipped and, since it is not YES, nothing is discarded.
            if (confirm == JOptionPane.NO_OPTION)
            {
                confirm = JOptionPane.showConfirmDialog(null, "Would you like to start a new budget file in the Home Budget Pro default location?", "Create New?", JOptionPane.YES_NO_OPTION);
                if (confirm == JOptionPane.YES_OPTION)
                {
                    confirm = JOptionPane.YES_OPTION;
                    // The shared path is kept so that database can also be shut down below.
                    // Clearing the flag makes every later check take the default-location branch.
                    openSharedDir = StateData.getDbPath();
                    StateData.setAccessSharedDB(false);
                }
            }

        }
        else
        {
            confirm = JOptionPane.showConfirmDialog(null, "Discarding the current budget will delete all of your " +
                "current budget data!\nAre you sure you want to discard?","Discard Current Budget",JOptionPane.YES_NO_OPTION);
        }
        // if the user really wants to discard
        if(confirm == JOptionPane.YES_OPTION)
        {
            try
            {
                // close the database first
              String dbDir = BudgetApplication.userDataDir + "/data/";
              // After switching away from shared data this check is false, so dbDir stays the
              // per-user data folder.
              if (StateData.isAccessSharedDB())
              {
                  dbDir = StateData.getDbPath();
              }
              if (openSharedDir != null)
              {
                  // This is set only when the user chose to leave shared data; that database is
                  // shut down in addition to the default one.
                  BudgetDatabase.shutdownDatabase(openSharedDir);
              }
              BudgetDatabase.shutdownDatabase(dbDir);

              // compress the existing data into a backup zip file
              String backupDir;
              String dataDir;
              // For shared data, the backups folder sits under the shared path next to the data
              // itself. Otherwise it sits under the user data directory, beside its data folder.
              if (StateData.isAccessSharedDB())
              {
                  backupDir = StateData.getDbPath();
                  dataDir = StateData.getDbPath();
              }
              else
              {
                  backupDir = BudgetApplication.userDataDir;
                  dataDir = BudgetApplication.userDataDir + "/data";
              }

              // ScriptFileFilter decides which files go into the zip. If zip2 throws, the delete
              // below is skipped and the data stays in place.
              ZipUtil.zip2(dataDir,
            		       backupDir + "/backups/" +
                          "budget_backup_" +
                          SimpleDate.toKeyString() + ".zip",
                          new ScriptFileFilter());
            
              // delete the data directory
              FileUtil.deleteDirectoryContents(dataDir);
              // remove all categories from the category tree
              CategoryTree.clearCategories();
              // remove all containers from the accounts tree
              AccountTree.clearAccounts();
              // show a blank panel in the main frame's right side
              HomeFrame.showBlankPanel();


                // clear the status bar labels
             StatusBar.clearLabels();
             // A fresh database object reopens the emptied location: the shared directory through
             // openDatabase, otherwise the default one.
             BudgetDatabase database = new BudgetDatabase();
            if (StateData.isAccessSharedDB())
            {
                database.openDatabase(dataDir, false);
            }
            else
            {
                database.openDefaultDatabase();
            }
              // start the setup wizard
             AppResources.sessionActive = true;
             // The session is marked active and given a new date before the wizard is created.
             AppResources.session = new SimpleDate();
             new SetupWizard();
            }
            catch(Exception e1)
            {
                // This covers any failure from shutdown through wizard start. Steps that already
                // ran before the failure are not undone.
                JOptionPane.showMessageDialog(null, "An error occurred while discarding the current budget data.",
                                              "Error", JOptionPane.ERROR_MESSAGE);
                MainMenuBar.logger.error("Error occurred while discarding db", e1);
            }
        }
    }
}

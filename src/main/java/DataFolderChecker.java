/*
 * Chooses and opens the budget database on a LoggingThread. When StateData says a shared folder is
 * in use, it checks that folder for a properties file and for lock files. It then offers to pick
 * another folder, to unlock, or to fall back to the default location. Otherwise it inspects the
 * default data folder, removing its lock files without asking or, when no data exists there,
 * asking the user for a folder. An SQLException raised while opening is printed and logged.
 */
import java.io.File;
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class DataFolderChecker extends LoggingThread {
   /**
    * Supplies settings, through which the chosen database is opened.
    */
   private BudgetApplication app;

   DataFolderChecker(BudgetApplication budgetApplication) {
      app = budgetApplication;
   }

   @Override
   public final void run() {
      try {
         if(StateData.isAccessSharedDB()) {
            String bPath = StateData.getDbPath();
            // In the shared folder the properties file marks existing data, and either the .lck
            // file or the _LOCKED.txt file marks it as locked.
            File prop = new File(bPath +"/" + BudgetApplication.databaseName + ".properties");
            File lck = new File(bPath + "/" + BudgetApplication.databaseName + ".lck");
            File lockedFile = new File(bPath + "/" + BudgetApplication.databaseName + "_LOCKED.txt");
            
            // If the shared database and properties file has not been created yet, prompt to navigate to another folder
            // or start up a local db
            if(!prop.exists()) {
               String text = "<html><font face=\"arial\" size=\"4\">No Home Budget Pro data exists in the following directory:<br>" +
                             "<br></font><<font face=\"arial\" size=\"4\" color=\"blue\">" + 
                             bPath + "</font><br><br>" +
                                         "<font face=\"arial\" size=\"4\">Would you like to navigate to another folder?</font></html>";
               
               // YES hands folder selection to MainMenuBar. NO, or closing the dialog (which
               // returns CLOSED_OPTION), turns shared access off and opens the default database.
               int result = JOptionPane.showConfirmDialog(null,text, "No Data Available", JOptionPane.YES_NO_OPTION);
               
               if(result == JOptionPane.YES_OPTION) {
                  MainMenuBar.chooseSharedFolder();
                  return;
               } else {
                  StateData.setAccessSharedDB(false);
                  JOptionPane.showMessageDialog(null, "Connecting to the default data location.  If no budget data exists " +  
                  "the Home Budget Pro setup wizard will launch.", "Home Budget Pro", JOptionPane.INFORMATION_MESSAGE);
                  // Check for setup wizard
                  app.settings.openDefaultDatabase();
                  return;
               }
            }
            
            if(lck.exists() || lockedFile.exists()) {
             
               String text = "<html><font face=\"arial\" size=\"4\">While attempting to access Home Budget Pro data in the following location:<br><br></font>" +
                       "<font face=\"arial\" size=\"4\" color=\"blue\">" + bPath + 
                       "</font><br><br><font face=\"arial\" size=\"4\">The data cannot be accessed because it is locked " +
                       "by another user.  Do you want to attempt to unlock the data?<br><br></font>" +
                        "<font face=\"arial\" size=\"4\" color=\"red\"><b>WARNING: Data can be lost if two users are accessing this data at once!</b></font></html>";
               
               // With the custom options, index 0 (Yes) equals YES_OPTION and No is preselected;
               // choosing No or closing the dialog returns without opening anything.
               int unlock = JOptionPane.showOptionDialog(null, text, "Home Budget Pro Data Locked", JOptionPane.YES_NO_OPTION, 
                     JOptionPane.QUESTION_MESSAGE, null, new String [] {"Yes","No"}, "No");
               
               if(unlock == JOptionPane.YES_OPTION) {
                  // attempt to unlock
                  boolean deleteLock = true;
                  if(lck.exists()) {
                     deleteLock = lck.delete();
                  }
                  boolean deleteLockedText = true;
                  if(lockedFile.exists()) {
                     deleteLockedText = lockedFile.delete();
                  }
                  
                  // On failure only an error message is shown, and run ends with no database
                  // opened.
                  if(deleteLock && deleteLockedText) {
                     // unlock successful
                     JOptionPane.showMessageDialog(null, "The data has been unlocked!", "Unlock Successful", JOptionPane.INFORMATION_MESSAGE);
                     MainMenuBar.openBudgetFolder(bPath);
                     return;
                  } else {
                     // Failed
                     JOptionPane.showMessageDialog(null, "Unlock failed. Navigate to another budget directory or close the other Home Budget Pro instance\nthat is accessing this data.", "Unlock Failed", JOptionPane.ERROR_MESSAGE);
                  }
               } else {
                  return;
               } 
            } else {
               // With no lock files present, the shared folder is opened directly.
               app.settings.openDatabase(bPath, true);
               return;
            }
         } else {
            // If a local database exists, check for lock
            File idb = new File(BudgetApplication.userDataDir + "/data/" + BudgetApplication.databaseName + ".lck");
            File idbLckFile = new File(BudgetApplication.userDataDir + "/data/" + BudgetApplication.databaseName + "_LOCKED.txt");
            boolean existingDataFiles = false;
            existingDataFiles = new File(BudgetApplication.userDataDir + "/data/" + BudgetApplication.databaseName + ".script").exists();
            if(existingDataFiles) {
               // Unlike the shared case, local lock files are removed after a warning without
               // asking; if either delete fails, an error is shown and nothing is opened.
               if(idb.exists() || idbLckFile.exists()) {
                  JOptionPane.showMessageDialog(null, "Default Home Budget Pro Data is locked.  Attempting to unlock it...", "Locked Data", JOptionPane.WARNING_MESSAGE);
               
                  // local database exists and is locked (locked if lck file or _LOCKED.txt file exists)
                  boolean deleteLock = true;
                  if(idb.exists()) {
                     deleteLock = idb.delete();
                  }
                  boolean deleteLockFile = true;
                  if(idbLckFile.exists()) {
                     deleteLockFile = idbLckFile.delete();
                  }
                  
                  if(deleteLock && deleteLockFile) {
                     app.settings.openDefaultDatabase();
                     return;
                  } else {
                     JOptionPane.showMessageDialog(null, "Unlock failed!", "DB Locked", JOptionPane.ERROR_MESSAGE);
                     return;
                  }
               } else {
                  app.settings.openDefaultDatabase();
                  return;
               }
               
            } else {
               JOptionPane.showMessageDialog(null, "Select the directory/folder to store your Home Budget Pro budget data.", "Choose Data Folder", JOptionPane.INFORMATION_MESSAGE);
               // no existing local data
               String folder;
               File prop = null;
               // prop is null on the first pass, so the warning appears only after a chosen folder
               // turned out to hold a .script file; the loop repeats until the chosen folder has
               // none.
               do {
                  if(prop != null) {
                     JOptionPane.showMessageDialog(null, "Home Budget Pro files already exist in the selected directory. Please choose another location.", "Budget Files Exist", JOptionPane.WARNING_MESSAGE);
                  }
               
                  folder = MainMenuBar.chooseDirectory();
                  prop = new File(folder + "/" + BudgetApplication.databaseName + ".script");
               } while(prop.exists());
               // A chosen folder becomes the shared database path, so later runs take the shared
               // branch. A null or empty choice clears the shared settings and opens the default
               // location.
               if(folder != null && folder.length() > 0) {
                  StateData.setAccessSharedDB(true);
                  StateData.setDbPath(folder);
                  app.settings.openDatabase(folder, true);
                  return;
               } else {
                  // no folder chosen
                  StateData.setAccessSharedDB(false);
                  StateData.setDbPath("");
                  JOptionPane.showMessageDialog(null, "Creating your budget files in the default location.....", "Home Budget Pro", JOptionPane.INFORMATION_MESSAGE);
                  app.settings.openDefaultDatabase();
                  return;
               }
            }
         }
      } catch(SQLException e) {
         e.printStackTrace();
         BudgetApplication.logger.error("SQLException occurred", e);
      }
   }

}

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class ShareFolderAction extends AbstractAction
{
    public ShareFolderAction(String s)
    {
        super(s);
    }

    public final void actionPerformed(ActionEvent e)
    {
        JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(), "Select the directory/folder that you want store your budget data in.\n\nThis folder can than be shared with other computers on your network\nor synced to other computers using a syncing service such as\nWindows Live Mesh or Dropbox.", "Choose Shared Folder", JOptionPane.INFORMATION_MESSAGE);
        String choice;
        // If the chooser is cancelled or returns an empty path, nothing changes.
        if((choice = MainMenuBar.chooseDirectory()) != null && choice.length() > 0)
        {
            boolean goAhead = true;
            // Only an existing .script file in the folder triggers the overwrite prompt. Answer
            // index 1 is "No", which stops the copy.
            if((new File(choice + "/" + BudgetApplication.databaseName + ".script")).exists() && JOptionPane.showOptionDialog(null, "<html><font face=\"arial\" size=\"4\">Home Budget Pro budget data currently exists in the selected directory.<br><br></font><font face=\"arial\" size=\"4\" color=\"blue\"></font><font face=\"arial\" size=\"4\">Are you sure you want to copy your current budget data here?<br><br></font><font face=\"arial\" size=\"4\" color=\"red\"><b>WARNING: This will delete the data in the selected directory and CANNOT be undone.</b></font></html>", "Home Budget Pro Data Locked", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[] {
                "Yes", "No"
            }, "No") != 0)
                goAhead = false;
            if(goAhead)
            {
                try
                {
                    String path = BudgetApplication.userDataDir + "/data/";
                    if(StateData.isAccessSharedDB())
                        path = StateData.getDbPath();
                    // Shutting the database down first means the copied files hold its current
                    // data.
                    BudgetDatabase.shutdownDatabase(path);
                    // The path is rebuilt without the trailing slash because the file names below
                    // add their own separator.
                    if(StateData.isAccessSharedDB())
                        path = StateData.getDbPath();
                    else
                        path = BudgetApplication.userDataDir + "/data";
                    FileUtil.copyFileToDirectory(path + "/" + BudgetApplication.databaseName + ".properties", BudgetApplication.databaseName + ".properties", choice);
                    FileUtil.copyFileToDirectory(path + "/" + BudgetApplication.databaseName + ".script", BudgetApplication.databaseName + ".script", choice);
                    // The chosen folder then becomes the open budget location.
                    MainMenuBar.openBudgetFolder(choice);
                }
                catch(IOException ioe)
                {
                    JOptionPane.showMessageDialog(null, "An Error Occurred copying your data to the selected folder", "Error", JOptionPane.ERROR_MESSAGE);
                    MainMenuBar.logger.error("Error copying DB to " + choice, ioe);
                    // After a failed copy, the database in the chosen folder is shut down and the
                    // previously used folder is reopened.
                    BudgetDatabase.shutdownDatabase(choice);
                    MainMenuBar.openBudgetFolder(StateData.isAccessSharedDB() ? StateData.getDbPath() : BudgetApplication.userDataDir + "/data");
                }
            }
        }
    }
}

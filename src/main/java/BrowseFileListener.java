/*
 * Opens a directory-only chooser over the owner's dialog and, when the user approves, writes the
 * chosen folder's absolute path into the owner's folder field; cancelling leaves the field as it
 * was.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class BrowseFileListener implements ActionListener {
  private FolderWatcherConfig owner;

  BrowseFileListener(FolderWatcherConfig owner0) {
    owner = owner0;
  }


  public final void actionPerformed(ActionEvent event) {
    JFileChooser fc;

    fc = new JFileChooser();
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    int returnVal = fc.showOpenDialog(owner.dialog);

    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File dir = fc.getSelectedFile();
      owner.folderField.setText(dir.getAbsolutePath());
    }
  }
}

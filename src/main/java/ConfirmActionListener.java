/*
 * Confirms the folder watcher settings: when the owner's folder passes validation, the entered
 * path is stored through StateData and the dialog closes; an empty field is stored as null.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmActionListener implements ActionListener {
    private FolderWatcherConfig owner;

    ConfirmActionListener(FolderWatcherConfig owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        if (FolderWatcherConfig.isFolderValid(this.owner)) {
            String folder;
            if ((folder = this.owner.folderField.getText()).length() == 0) {
                folder = null;
            }

            StateData.setFolderWatcherLocation(folder);
            this.owner.dialog.dispose();
        }
    }
}

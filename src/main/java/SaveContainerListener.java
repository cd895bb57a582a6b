/*
 * Save handler for a ContainerDialog that checks the entered name, then adds a new container or
 * renames the existing one. In ADD mode it inserts the container, adds its node to the category
 * tree and closes the dialog. In edit mode it sets the new name and starts a ContainerRefreshTask.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class SaveContainerListener implements ActionListener {
  final ContainerDialog dialog;
  
  SaveContainerListener(final ContainerDialog dialog) {
    this.dialog = dialog;
  }
      
  public final void actionPerformed(final ActionEvent evt) {
    try {
      if (dialog.nameField.getText().length() == 0) {
        JOptionPane.showMessageDialog(dialog.dialog, "Container name is a required field.", "Name Required", JOptionPane.ERROR_MESSAGE);
        return;
      }
      
      // The checks run in order; each one shows an error and returns with the dialog still open.
      // The limit counts Java chars, so a 41-character name is refused, and the duplicate check
      // runs only in ADD mode.
      if (dialog.nameField.getText().length() > 40) {
        JOptionPane.showMessageDialog(dialog.dialog, "Container names cannot be longer than 40 characters in length", "Invalid Name", JOptionPane.ERROR_MESSAGE);
        return;
      }

      if (dialog.mode == EditMode.ADD && dialog.model.containerExists2(dialog.nameField.getText())) {
        JOptionPane.showMessageDialog(dialog.dialog, "A Container of this name already exists.", "Invalid Name", JOptionPane.ERROR_MESSAGE);
        return;
      }

      if (dialog.mode == EditMode.ADD) {
        Container container = new Container();
        container.setContainerName(dialog.nameField.getText());

        dialog.model.insertContainer(container);
        CategoryTree.addCategoryNode(container);
        dialog.dialog.dispose();
      }
      else {
        dialog.container.setContainerName(dialog.nameField.getText());
        new ContainerRefreshTask(this).start();
      }
    }
    catch (SQLException e) {
      ContainerDialog.logger.error("Exception occurred adding a container.", e);
      dialog.dialog.dispose();
    }
  }   
}

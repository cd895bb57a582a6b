/*
 * Adds the text from the owner's name field to its container list when the text is non-empty and
 * not already listed, then clears the field. Empty text is ignored without a message, and a
 * duplicate shows an error and keeps the text.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class AddContainerListener implements ActionListener {
    private BudgetContainerPanel owner;

    AddContainerListener(BudgetContainerPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        if (owner.nameField.getText().length() > 0) {
            if (!owner.containsContainer(owner.nameField.getText())) {
                owner.containerModel.addElement(owner.nameField.getText());
                owner.nameField.setText("");
            } else {
                JOptionPane.showMessageDialog(null, "This container already exists", "Input Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}

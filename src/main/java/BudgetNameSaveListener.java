import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class BudgetNameSaveListener
  implements ActionListener
{

    public final void actionPerformed(ActionEvent e)
    {
        String newName;
        // A description must be 1 to 40 characters. Length is checked before emptiness, and each
        // has its own message.
        if((newName = owner.descriptionField.getText()).length() > 40)
        {
            JOptionPane.showMessageDialog(owner.dialog, "The maximum length of a budget description is 40 characters.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if(newName.length() == 0)
        {
            JOptionPane.showMessageDialog(owner.dialog, "Description is a required field.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try
        {
            owner.accountDao.setDbName(newName);
            // The new name is shown only after it has been stored.
            BudgetApplication.showMessage(newName);
            owner.dialog.dispose();
        }
        catch(SQLException sqle)
        {
            // On a database error the dialog still closes, after logging and telling the user to
            // restart.
            BudgetDescriptionDialog.log.error("ERROR occurred saving db name " + newName, sqle);
            JOptionPane.showMessageDialog(owner.dialog, "An error occurred saving the description. Restart Home Budget Pro and try again.", "Error Saving", JOptionPane.ERROR_MESSAGE);
            owner.dialog.dispose();
        }
    }

    BudgetNameSaveListener(BudgetDescriptionDialog descriptionDialog)
    {
        owner = descriptionDialog;
    }

    private BudgetDescriptionDialog owner;
}

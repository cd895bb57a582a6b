import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class IncomeSaveListener
  implements ActionListener
{

    public final void actionPerformed(ActionEvent e)
    {
        try
        {
            // A null field value makes toString throw NullPointerException, which the catch below
            // reports as no amount entered.
            double amount = Double.parseDouble(owner.amountField.getValue().toString());
            // Description is checked before amount, so only the first failing check is shown.
            if(owner.descriptionField.getText().length() == 0)
            {
                JOptionPane.showMessageDialog(owner.dialog, "Description is a required field.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if(amount <= 0.0D)
            {
                JOptionPane.showMessageDialog(owner.dialog, "Income amount must be greater than 0", "Invalid Input", JOptionPane.ERROR_MESSAGE);
                return;
            }
            owner.parent.setDescription(owner.descriptionField.getText());
            owner.parent.setAmount(amount);
            owner.parent.setVariable(owner.variableCheckBox.isSelected());
            // New incomes get category id -1; edits keep their existing category.
            if(owner.mode == EditMode.ADD)
            {
                owner.parent.setCategoryId(-1);
            }
            owner.dialog.dispose();
        }
        catch(NullPointerException npe)
        {
            JOptionPane.showMessageDialog(owner.dialog, "No income amount entered.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
        }
    }

    private IncomeSaveListener(IncomeEntryDialog entryDialog, byte byte0)
    {
        owner = entryDialog;
    }

    IncomeSaveListener(IncomeEntryDialog entryDialog)
    {
        this(entryDialog, (byte)0);
    }

    private IncomeEntryDialog owner;
}

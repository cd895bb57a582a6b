import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class AddCategoryListener implements ActionListener
{
	private BudgetCategoriesPanel owner;
	
	AddCategoryListener(BudgetCategoriesPanel owner)
	{
		this.owner = owner;
	}

   /**
    * Adds the entered category name to the sample category list.
    * @param event ActionEvent which called the operation.
    */
   public final void actionPerformed(ActionEvent event)
   {
      // Only colons are rejected, so empty or duplicate names are added as typed. The field is
      // cleared only on success.
      if(owner.nameField.getText().contains(":"))
         JOptionPane.showMessageDialog(null, "Category names cannot contain colons (:).",
                                      "Invalid Input", JOptionPane.ERROR_MESSAGE);
      else
      {
        owner.sampleModel.addElement(owner.nameField.getText());
        owner.nameField.setText("");
      }
   }
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Defines the listener for adding new ledger entries to the entry list.  
 * Upon successful validation of the info entered, the entry 
 * is added to the list of rows.
 *
 */
final class AddTransactionListener implements ActionListener {

   /** The actual form handler. */
   private BudgetSetupPanel form;
   
   /**
    * Create a new listener to process ledger entry creation.
    * 
    * @param source form handler
    */
   AddTransactionListener(BudgetSetupPanel source) {
      this.form = source;
   }
   
   /* (non-Javadoc)
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   @Override
   public final void actionPerformed(ActionEvent event) {
      
      // get description and check for empty field
      String description = this.form.descriptionField.getText();
      // Checked before the zero test, which parses getValue() and so needs an entered amount.
      if (this.form.amountField.getText().length() == 0) {
         JOptionPane.showMessageDialog(null,
            "Amount is a required field.", "Amount Required",
            JOptionPane.WARNING_MESSAGE);
         return;
      }
      // see if zero amount entered
      if (Double.parseDouble(this.form.amountField.getValue().toString()) == 0) {
         JOptionPane.showMessageDialog(null,
            "Amount cannot be zero.", "Amount Required",
            JOptionPane.WARNING_MESSAGE);
         return;
      }
      // check for empty description
      if (description.length() == 0) {
         JOptionPane.showMessageDialog(null,
            "Description is a required field.", "Description Required",
            JOptionPane.WARNING_MESSAGE);
         return;
      }
      // Exactly 40 characters is accepted; 41 or more is refused.
      if (description.length() > 40) {
         JOptionPane.showMessageDialog(null,
            "Description cannot be greater than 40 characters in length.",
            "Invalid Description Length",
            JOptionPane.WARNING_MESSAGE);
         return;
      }
      // now can enter entry into table
      double amount = 
         Double.parseDouble(this.form.amountField.getValue().toString());
      // The variable flag is read before the fields are reset below, so both uses see the same
      // state.
      BudgetSetupPanel.addEntryRow(this.form, description, amount,
         this.form.variableCheckBox.isSelected());

      // enter as new table row
      LedgerEntry entry = new LedgerEntry(description, amount,
         this.form.variableCheckBox.isSelected(), "");
      // Adds the entry to the displayed list in addition to entering it on the form.
      this.form.entries.addElement(entry);

      // reset values
      this.form.descriptionField.setText("");
      // Null clears the formatted amount field, so the next entry starts blank rather than at
      // zero.
      this.form.amountField.setValue(null);
      this.form.variableCheckBox.setSelected(false);
   }
}

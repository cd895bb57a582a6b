/*
 * Runnable that reports a financial institution validation result in a message box parented to the
 * owner's dialog.
 */
import javax.swing.JOptionPane;

final class ValidationResultDialog implements Runnable {
   private boolean valid;
   private FinancialInstitutionDialog owner;

   ValidationResultDialog(FinancialInstitutionDialog parent, boolean isValid) {
      this.owner = parent;
      this.valid = isValid;
   }
   
   @Override
   @SuppressWarnings("synthetic-access")
   public final void run() {
      // display message from result
      if (this.valid) {
         // Both outcomes use the warning icon; only the message text and title differ.
         JOptionPane.showMessageDialog(this.owner.dialog, 
            "This financial institution info is valid.", "Passed",
            JOptionPane.WARNING_MESSAGE);
      } else {
         JOptionPane.showMessageDialog(this.owner.dialog, 
            "Invalid financial institution info entered.", "Failed",
            JOptionPane.WARNING_MESSAGE);
      }
   }
}

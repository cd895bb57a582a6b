import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles Save for the institution dialog: an edit whose fields changed replaces the original, a
 * new entry is added, and an unchanged edit goes straight to the callback.
 */
final class SaveActionListener implements ActionListener
{
	private FinancialInstitutionDialog dialog;
	
   /**
    * Creates a new convenience saveListener.
    */
   SaveActionListener(FinancialInstitutionDialog dialog)
   {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event)
   {
      // If validation fails nothing happens and the dialog stays open for correction.
      if(FinancialInstitutionDialog.validateInput(dialog))
      {
         // construct the current object from the fields
         AccountRecord current = dialog.buildInstitution();
         // if edit and the object has changed
         if(dialog.institution != null && !dialog.institution.matches(current))
         {
            // replace the institution in the institution list
            FinancialInstitutions.replaceInstitution(dialog.institution, current);
            // copy the remaining fields from the original institution
            current.setInstitution(dialog.institution.getInstitution());
            current.setType(dialog.institution.getType());
            current.setId(dialog.institution.getId());
         }
         else
         // if new institution
         if(dialog.institution == null)
         {
            // add the new institution
            FinancialInstitutions.addInstitution(current);
         }
         // issue the handler callback
         dialog.callback.handle(current);
         // Disposal comes after the callback, so the handler runs while the dialog still exists.
         dialog.dialog.dispose();
      }
   }
}

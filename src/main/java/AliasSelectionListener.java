/*
 * Enables the aliases dialog's modify and remove buttons on every selection change event, whatever
 * the new selection is.
 */
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class AliasSelectionListener implements ListSelectionListener
{
	private ManageAliasesDialog2 owner;
	
   /**
    * Creates a new convenience ListSelectionListener.
    */
	AliasSelectionListener(ManageAliasesDialog2 owner)
   {
      this.owner = owner;
   }

   public final void valueChanged(ListSelectionEvent e)
   {
      owner.modifyButton.setEnabled(true);
      owner.removeButton.setEnabled(true);
   }


}

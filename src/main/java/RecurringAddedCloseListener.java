import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//******************************************************************************
//
// RecurringAddedCloseListener class
//
//******************************************************************************

/**
* Handle a close action by disposing off the dialog.
*/

final
class RecurringAddedCloseListener implements ActionListener
{
	//**************************************************************************
	// Instance Attributes
	//**************************************************************************
	
	/**
	 * Dialog from which this listener was started.
	 */
	
	private RecurringAddedDialog   owner;
	
	//**************************************************************************
	// Contructor
	//**************************************************************************
	
	/**
	 * Just save a reference to the thing to dispose.
	 */
	
	RecurringAddedCloseListener (RecurringAddedDialog dialog)
	{
		// Only the wrapper is stored. Its dialog field is read when the button is pressed, not
		// now.
		owner = dialog;
	}
	
	//**************************************************************************
	// actionPerformed
	//**************************************************************************
	
	/**
	 * Handle button clicks.
	 */
	
	public final void
	actionPerformed (ActionEvent event)
	{
		// This closes the owner's dialog without any further action.
		owner.dialog.dispose();
	}
}

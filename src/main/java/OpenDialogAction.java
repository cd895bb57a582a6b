import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//******************************************************************************
// 
// OpenDialogAction class
//
//******************************************************************************

/**
* Defines a button action, which opens the purchase history dialog when pressed.
*/

final
class OpenDialogAction extends AbstractAction
{
	public
	OpenDialogAction (String text)
	{
		super(text);
	}
	
	public final void
	actionPerformed (ActionEvent e)
	{	
		PurchaseHistoryDialog	viewer;
		
		// Only construction happens here. The reference is not used afterwards.
		viewer = new PurchaseHistoryDialog();
	}
}

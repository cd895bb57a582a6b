import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenModuleAction
extends AbstractAction
{
	public OpenModuleAction(String label) { super(label); }
		
	public final void actionPerformed(ActionEvent evt)
	{
		// A database error while opening is ignored and no dialog appears.
		try { new BudgetDescriptionDialog(EditMode.MOD); }
		catch (Exception e) { }
	}	
}

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class OpenModuleAction
extends AbstractAction
{
	public OpenModuleAction(String label) { super(label); }
		
	public final void actionPerformed(ActionEvent evt)
	{
		// A database error while opening is shown in an error message.
		try { new BudgetDescriptionDialog(EditMode.MOD); }
		catch (Exception e) { JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE); }
	}	
}

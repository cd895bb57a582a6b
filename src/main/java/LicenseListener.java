/*
 * Closes the license dialog; while StateData still reports the license as to be shown, it first
 * warns the user and shuts the program down.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class LicenseListener
implements ActionListener
{
	private LicenseDialog owner;
	
	LicenseListener(LicenseDialog owner) { this.owner = owner; }
	
	public final void actionPerformed(ActionEvent evt)
	{
		if (StateData.isShowLicense())
		{		
			JOptionPane.showMessageDialog(owner.dialog, "You cannot use Home Budget Pro without first accepting the terms of the license agreement.",
									"License Agreement", JOptionPane.WARNING_MESSAGE);
			owner.dialog.dispose();
		
			// Exceptions from exitApplication are ignored, and the finally clause ends the JVM
			// with status 1 either way.
			try { BudgetApplication.exitApplication(); }
			catch (Exception e) { }
			finally { System.exit(1); }			
		}
		else
		{
			owner.dialog.dispose();
		}
	}
}

/*
 * Action that, whatever its label, starts a purchase download through a new MainController each
 * time it fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RunReportAction extends AbstractAction
{
	public RunReportAction(String label)
	{
		super(label);
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		new MainController().downloadPurchases();
	}
}

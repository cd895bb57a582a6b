/*
 * Cancel listener for the report setup dialog. It disposes the dialog's window and saves nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener
{
	private ReportSetupDialog dialogOwner;
	
	CancelButtonListener(ReportSetupDialog dialogOwner)
	{
		this.dialogOwner = dialogOwner;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		dialogOwner.dialog.dispose();
	}
}

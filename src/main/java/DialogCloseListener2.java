import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener2 implements ActionListener
{
	private ReportSetupDialog dialogOwner;
	
	DialogCloseListener2(ReportSetupDialog dialogOwner)
	{
		this.dialogOwner = dialogOwner;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		dialogOwner.dialog.dispose();
	}
}

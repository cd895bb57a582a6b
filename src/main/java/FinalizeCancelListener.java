/*
 * Cancel handler: disposes the finalize dialog's window, and nothing is finalized.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FinalizeCancelListener implements ActionListener
{
	private PayFinalizeDialog frame;

	public final void actionPerformed(ActionEvent e)
	{
		frame.dialog.dispose();
	}
	
	FinalizeCancelListener(PayFinalizeDialog owner)
	{
		this.frame = owner;
	}
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disposes the owner's current dialog on any action event.
 */
final class FrameDisposeListener implements ActionListener
{
	private DialogOwner frame;

	public final void actionPerformed(ActionEvent e)
	{
		frame.dialog.dispose();
	}
	
	FrameDisposeListener(DialogOwner owner)
	{
		this.frame = owner;
	}
}

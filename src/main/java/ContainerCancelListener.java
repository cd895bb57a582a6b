/*
 * Cancel listener for the container dialog. It disposes the dialog's window, and no container
 * change is saved.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContainerCancelListener implements ActionListener
{
	private ContainerDialog owner;


	ContainerCancelListener( final ContainerDialog c )
	{
		owner = c;
	}//ContainerCancelListener()


	@Override
	public final void actionPerformed( final ActionEvent ae )
	{
		owner.dialog.dispose();
	}//actionPerformed()

}//class ContainerCancelListener

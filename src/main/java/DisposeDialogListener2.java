import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeDialogListener2 implements ActionListener
{
	private ContainerDialog owner;


	DisposeDialogListener2( final ContainerDialog c )
	{
		owner = c;
	}//DisposeDialogListener2()


	@Override
	public final void actionPerformed( final ActionEvent ae )
	{
		owner.dialog.dispose();
	}//actionPerformed()

}//class DisposeDialogListener2

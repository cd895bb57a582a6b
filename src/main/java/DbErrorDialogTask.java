/*
 * Runnable that shows a generic database error message with no parent window.
 */
import javax.swing.JOptionPane;

final class DbErrorDialogTask implements Runnable
{
	@Override
	public final void run()
	{
		JOptionPane.showMessageDialog( null, "An Unexpected DB error occurred", "DB Error", JOptionPane.OK_OPTION );
	}//run()
}//class DbErrorDialogTask

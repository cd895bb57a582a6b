/*
 * Shows a generic modal database error box that has no parent window.
 */
import javax.swing.JOptionPane;

final class UnexpectedDbErrorNotifier
implements Runnable
{
	public final void run()
	{
		JOptionPane.showMessageDialog(null, "An Unexpected DB Error Occurred!",
						"DB Error", JOptionPane.ERROR_MESSAGE);
	}
}

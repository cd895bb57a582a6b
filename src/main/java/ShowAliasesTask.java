/*
 * Runnable that shows the alias dialog when its aliases were loaded, or an information message
 * when the aliases field is null.
 */
import javax.swing.JOptionPane;

final class ShowAliasesTask
implements Runnable
{	
	private ManageAliasesDialog2 owner;
	
	ShowAliasesTask(ManageAliasesDialog2 owner) { this.owner = owner; }
		
	public final void run()
	{
		if (owner.aliases != null)
		{			
			owner.showDialog();
		}
		else
		{
			JOptionPane.showMessageDialog(null, "No Store Aliases Exist", "No Aliases",
						                      JOptionPane.INFORMATION_MESSAGE);			
		}		
	}
}

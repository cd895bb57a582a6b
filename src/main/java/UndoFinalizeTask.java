/*
 * Runnable that reloads the account tree keeping its selection and updates the dialog's finalize
 * state before telling the user the undo is complete.
 */
import javax.swing.JOptionPane;

final class UndoFinalizeTask implements Runnable
{
	private PaycheckDialog2 owner;

	UndoFinalizeTask( final PaycheckDialog2 aDialog )
	{
		owner = aDialog;
	}//UndoFinalizeTask()


	@Override
	public final void run()
	{
		AccountTree.reloadKeepingSelection();
		owner.updateFinalizeState();
		JOptionPane.showMessageDialog( owner.dialog, "Finalization has been undone.", "Undo Complete", JOptionPane.INFORMATION_MESSAGE );
	}//run()
	
}//class UndoFinalizeTask

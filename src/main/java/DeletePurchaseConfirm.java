/*
 * Asks the user to confirm deleting a purchase and, on Yes, starts a delete task handed this
 * object, which carries the owner task and the index.
 */
import javax.swing.JOptionPane;

final class DeletePurchaseConfirm implements Runnable
{
	final int index;

	final DeleteTransactionTask owner;

	DeletePurchaseConfirm(DeleteTransactionTask owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	//-------------------------------------------------------------------------
	public final void run()
	{
		if (JOptionPane.showConfirmDialog(null,
				"Are you sure you want to delete this purchase?\nNOTE: This cannot be undone.",
				"Delete Purchase?",
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			// Only a Yes answer starts the task, and No or closing the dialog does nothing.
			new CategoryDetailPurchaseDeleteTask(this).start();
		}
	}
}

/*
 * Swing action with the given label that passes the selected row of TransactionPanel's transfer
 * table, as is, to the owner's modifyDeposit.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteRowAction extends AbstractAction
{
	private TransactionPanel owner;

	public DeleteRowAction( final TransactionPanel p, final String name )
	{
		super( name );

		owner = p;
	}//DeleteRowAction()


	@Override
	public final void actionPerformed( final ActionEvent ae )
	{
		final int row = TransactionPanel.transferTable.getSelectedRow();
		owner.modifyDeposit( row );
	}//actionPerformed()
}//class DeleteRowAction

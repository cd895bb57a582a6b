/*
 * Swing action with the given label that passes the selected purchase row from CategoryDetailPanel
 * to the owner's editPurchase, ignoring a negative row.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteCategoryAction extends AbstractAction
{
	private CategoryDetailPanel owner;

	public DeleteCategoryAction( final CategoryDetailPanel p, final String name )
	{
		super( name );

		owner = p;
	}//DeleteCategoryAction()


	@Override
	public final void actionPerformed( final ActionEvent ae )
	{
		final int row = CategoryDetailPanel.getSelectedPurchaseRow();

		if ( row >= 0 )
			owner.editPurchase( row );
	}//actionPerformed()
}//class DeleteCategoryAction

/*
 * Mouse listener on the purchase history table that adds the selected purchases when a row is
 * double-clicked with the left button; the other mouse events do nothing.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

final class TableDoubleClickListener implements MouseListener
{
	private PurchaseHistoryDialog owner;

	TableDoubleClickListener( final PurchaseHistoryDialog p )
	{
		owner = p;
	}//TableDoubleClickListener()


	@Override
	public final void mouseClicked( final MouseEvent me )
	{
		// rowAtPoint gives -1 for a point outside every row, so a double-click on empty space
		// below the rows is ignored.
		if ( owner.purchaseTable.rowAtPoint( me.getPoint() ) >= 0 )
			if ( SwingUtilities.isLeftMouseButton( me ) && me.getClickCount() == 2 )
				PurchaseHistoryDialog.addSelectedPurchases( owner );
	}//mouseClicked()

	@Override
	public final void mouseEntered( final MouseEvent me )
	{
	}//mouseEntered()

	@Override
	public final void mouseExited( final MouseEvent me )
	{
	}//mouseExited()

	@Override
	public final void mousePressed( final MouseEvent me )
	{
	}//mousePressed()

	@Override
	public final void mouseReleased( final MouseEvent me )
	{
	}//mouseReleased()

}//class TableDoubleClickListener

/*
 * Loads paychecks for a date built from the category, off the event thread, and reports a database
 * failure on the event thread.
 */
import java.sql.SQLException;

import javax.swing.SwingUtilities;

final class ModifyPaycheckTask extends LoggingThread
{
	private Category request;
	final PaycheckDialog2 owner;


	ModifyPaycheckTask( final PaycheckDialog2 jpd, final Category p )
	{
		owner = jpd;
		request = p;
	}//ModifyPaycheckTask()

	@Override
	public final void run()
	{
		try
		{
			// The category's frequency and rank are passed as the first and third SimpleDate
			// arguments, with 1 between them.
			final SimpleDate date = new SimpleDate( request.getFrequency(), 1, request.getRank() );
			owner.db.loadPaychecks( date );
		}
		catch ( SQLException e )
		{
			// The error dialog is queued with invokeLater because Swing components belong on the
			// event thread.
			SwingUtilities.invokeLater( new LookupFailedDialog( this ) );
		}
	}//run()
	
}//class ModifyPaycheckTask

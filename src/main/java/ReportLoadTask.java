/*
 * Task that asks the transfer dialog's database to publish category names; on a SQL error it
 * queues TransferCategoryLoadErrorTask on the Swing event thread.
 */
import java.sql.SQLException;

import javax.swing.SwingUtilities;

final class ReportLoadTask extends LoggingThread
{
	private TransferDialog owner;

	ReportLoadTask( final TransferDialog t )
	{
		owner = t;
	}//ReportLoadTask()


	@Override
	public final void run()
	{
		try
		{
			owner.database.publishCategoryNames();
		}
		catch ( SQLException e )
		{
			SwingUtilities.invokeLater( new TransferCategoryLoadErrorTask( e ) );
		}
	}//run()

}//class ReportLoadTask

/**
 * Task whose run calls loadData on the DispersalDialog it was given.
 */
final class OwnerRefreshTask extends LoggingThread
{
	private DispersalDialog owner;

	OwnerRefreshTask( final DispersalDialog o )
	{
		owner = o;
	}//OwnerRefreshTask()


	@Override
	public final void run()
	{
		owner.loadData();
	}//run()

}//class OwnerRefreshTask

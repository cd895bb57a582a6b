/*
 * Runnable that builds a SelectablePanel from the given rows and stores it as categorySetup on the
 * report owner before showing ReportSetupDialog for that owner.
 */
import java.util.Vector;

final class SetTableModelTask implements Runnable
{
	private Vector rows;
	private ReportRefreshTask owner;


	SetTableModelTask( final ReportRefreshTask ref, final Vector r )
	{
		owner = ref;
		rows = r;
	}//SetTableModelTask()


	@Override
	public final void run() 
	{
		owner.owner.categorySetup = new SelectablePanel( rows );
		ReportSetupDialog.showDialog(owner.owner);
	}//run()
}//class SetTableModelTask

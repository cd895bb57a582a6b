/**
 * When run, sets the owner's expensesSetup to a new CategoryPanel built from its categories, then
 * shows the report setup dialog.
 */
final class ShowReportSetupDialogTask implements Runnable
{
	private ReportSetupDialog owner;


	ShowReportSetupDialogTask( final ReportSetupDialog ref )
	{
		owner = ref;
	}//ShowReportSetupDialogTask()

	@Override
	public final void run()
	{
		owner.expensesSetup = new CategoryPanel( owner.categories );
		ReportSetupDialog.showDialog(owner);
	}

}//class ShowReportSetupDialogTask

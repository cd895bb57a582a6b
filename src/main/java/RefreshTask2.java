final class RefreshTask2 implements Runnable
{
	private ReportSetupDialog owner;


	RefreshTask2( final ReportSetupDialog ref )
	{
		owner = ref;
	}//RefreshTask2()

	@Override
	public final void run()
	{
		owner.expensesSetup = new CategoryPanel( owner.categories );
		ReportSetupDialog.showDialog(owner);
	}

}//class RefreshTask2

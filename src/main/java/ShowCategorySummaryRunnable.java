/**
 * When run, calls show() on the loader's parent.
 */
final class ShowCategorySummaryRunnable
implements Runnable
{
	private CategoryLoader owner;
	
	ShowCategorySummaryRunnable(CategoryLoader owner) { this.owner = owner; }
	
	public final void run()
	{
		owner.parent.show();
	}
}

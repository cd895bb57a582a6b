/**
 * Refreshes the category tree, loading it first if not yet loaded, then disposes the dialog held
 * by the owner's service.
 */
final class DisposeWindowTask implements Runnable
{
	private IncomeDispersalTask owner;


	DisposeWindowTask( final IncomeDispersalTask i )
	{
		owner = i;
	}//DisposeWindowTask()


	public final void run()
	{
		if ( CategoryTree.treeLoaded )
			CategoryTree.updateCategoryTree();
		else
			CategoryTree.loadCategories();

		owner.service.dialog.dispose();
	}//run()

}//class DisposeWindowTask

/**
 * When run, opens a PurchaseDialog for the given index, passing false.
 */
final class OpenEditorTask implements Runnable
{
	private int index;
	
	OpenEditorTask(int index)
	{
		this.index = index;
	}
	
    public final void run()
    {
       new PurchaseDialog(index,false);
    }
}

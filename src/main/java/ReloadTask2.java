/**
 * Update purchases shown on purchase screen <br>
 *
 */
final class ReloadTask2
        implements Runnable
{
    private PurchaseDialog2 owner;


    ReloadTask2(PurchaseDialog2 owner)
    {
        this.owner = owner;
    }


    /**
     * Reruns the owner's search each time it runs.
     */
    public final void run()
    {
        owner.search();
    }
}

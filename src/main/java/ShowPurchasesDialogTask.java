/**
 * Shows the purchase screen once its categories are loaded <br>
 *
 */
final class ShowPurchasesDialogTask
        implements Runnable
{
    private PurchaseDialog2 owner;


    ShowPurchasesDialogTask(PurchaseDialog2 owner)
    {
        this.owner = owner;
    }


    /**
     * Builds and shows the owner's dialog once its categories are loaded.
     */
    public final void run()
    {
        PurchaseDialog2.buildDialog(owner);
    }
}

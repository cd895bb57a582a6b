/**
 * Builds and shows the overflow account dialog on the event thread once its account list has
 * loaded.
 */
final class DownloadRunner implements Runnable
{
    private OverflowAccountDialog owner;

    DownloadRunner(OverflowAccountDialog owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        OverflowAccountDialog.showDialog(owner);
    }
}

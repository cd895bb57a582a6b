import java.util.Date;

/**
 * Threads in this group send uncaught exceptions to ErrorLogger with the current time.
 */
public final class ErrorThreadGroup extends ThreadGroup
{
    public ErrorThreadGroup(String s)
    {
        super(s);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable)
    {
        System.out.println("Exception caught by logger!!");
        SplitPurchaseDialog.logError(throwable, new Date(), "UtilThreadGroup.uncaughtException - throwable exception caught");
    }
}

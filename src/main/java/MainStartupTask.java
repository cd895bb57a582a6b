/**
 * Installs an ErrorThreadGroup as this thread's uncaught-exception handler, then constructs the
 * BudgetApplication.
 */
final class MainStartupTask implements Runnable
{

    public final void run()
    {
        ErrorThreadGroup group = new ErrorThreadGroup("Logger");
        Thread.currentThread().setUncaughtExceptionHandler(group);
        
        new BudgetApplication();
    }
}

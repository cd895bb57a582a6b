/**
 * Thread base class that installs a new LoggingThreadGroup named Logger as its uncaught-exception
 * handler.
 */
public class LoggingThread extends Thread {
    public LoggingThread() {
        this.setUncaughtExceptionHandler(new LoggingThreadGroup("Logger"));
    }
}

/*
 * Thread group whose uncaught-exception handler logs the throwable with the current time, then
 * shows a modal error box that points the user to the error log.
 */
import java.util.Date;

import javax.swing.JOptionPane;

public final class LoggingThreadGroup extends ThreadGroup {
    public LoggingThreadGroup(String name) {
        super(name);
    }
    @Override
    public final void uncaughtException(Thread t, Throwable e) {
		SplitPurchaseDialog.logError(e, new Date(), "LoggingThreadGroup - uncaught/unchecked error occurred");
    	JOptionPane.showMessageDialog(null, "An unexpected error occurred, please check the error log for more details.", 
    			"Error", JOptionPane.ERROR_MESSAGE);
    }
}

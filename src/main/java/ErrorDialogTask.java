/*
 * Event-thread task that shows a modal database-error message. It is parented to the form dialog
 * reached through the save task's owner chain.
 */
import javax.swing.JOptionPane;

final class ErrorDialogTask implements Runnable {
    private SaveRecurringExpenseTask task;
    
    /**********************************************************************
     * Simple constructor
     **********************************************************************/
    ErrorDialogTask(final SaveRecurringExpenseTask task) {
        this.task = task;
    }
    
    /**********************************************************************
     * Display an error dialog
     *********************************************************************/
    public final void run() {
        // The chain task.owner.form.dialog is dereferenced when this runs, so each link must still
        // be set then. Parenting to that dialog centres the message over the form.
        JOptionPane.showMessageDialog(
            task.owner.form.dialog,
            "An Error Occurred while performing a DB operation.  See error log for details.",
            "DB Error",
            JOptionPane.ERROR_MESSAGE);
    }
}

import javax.swing.SwingUtilities;

/**
 * Defines the thread object used to load the report in the background.
 *
 */
final class BackgroundLoadTask extends LoggingThread {

   /** The listener that delegated this task. */
   final SaveActionListener2 parent;
   
   /**
    * Instantiates a new thread object that will load the report.
    * 
    * @param notifier parent delegating
    */
   BackgroundLoadTask(SaveActionListener2 notifier) {
      this.parent = notifier;
   }
   
   /* (non-Javadoc)
    * @see java.lang.Runnable#run()
    */
   @Override
   public final void run() {
      // Only the failure path clears the loading flag here; after a successful load the flag is
      // left as it was.
      try {
         this.parent.report.loader.load(this.parent.report.date);
      }
      catch (Exception e) {
         final String message = e.getMessage();
         // re-enable button and exit
         this.parent.report.loading = false;
         // display error message to user
         SwingUtilities.invokeLater(
            new ValidationFailedNotifier2(this, message));
      }
   }
}

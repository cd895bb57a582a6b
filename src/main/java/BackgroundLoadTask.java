import javax.swing.SwingUtilities;

/**
 * Defines the thread object used to save the account in the background.
 *
 */
final class BackgroundLoadTask extends LoggingThread {

   /** The listener that delegated this task. */
   final AccountFormSaveListener parent;
   
   /**
    * Instantiates a new thread object that will save the account.
    * 
    * @param notifier parent delegating
    */
   BackgroundLoadTask(AccountFormSaveListener notifier) {
      this.parent = notifier;
   }
   
   /* (non-Javadoc)
    * @see java.lang.Runnable#run()
    */
   @Override
   public final void run() {
      try {
         this.parent.report.save();
      }
      catch (Exception e) {
         final String message = e.getMessage();
         FormController.logger.error("saving the account failed", e);
         // display error message to user
         SwingUtilities.invokeLater(
            new AccountSaveFailedNotifier(this, message));
      }
   }
}

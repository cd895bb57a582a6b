/*
 * Runs the owner report's test on its own thread. On any exception it logs it, marks the credit
 * test as failed and queues ValidationFailedNotifier with the exception message on the event
 * thread.
 */
import javax.swing.SwingUtilities;

final class CreditCardTestTask extends LoggingThread {
    final AccountFormSaveListener owner;

    CreditCardTestTask(AccountFormSaveListener owner) {
        this.owner = owner;
   }

    @Override
    public final void run() {
        try {
            owner.report.test();
        } catch (Exception e) {
            String message = e.getMessage();
            FormController.logger.error("credit card test failed", e);
            owner.report.creditTestPassed = false;
            SwingUtilities.invokeLater(new ValidationFailedNotifier(this, message));
        }
    }
}

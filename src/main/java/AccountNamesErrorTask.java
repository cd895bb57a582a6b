/*
 * A Runnable that shows a modal database-error message about account names. Its parent is null, so
 * it has no owner window.
 */
import javax.swing.JOptionPane;

final class AccountNamesErrorTask implements Runnable {

    @Override
    public final void run() {
        JOptionPane
                .showMessageDialog(
                        null,
                        "An unexpected DB Error occurred while retrieving account names.",
                                "DB Error", JOptionPane.ERROR_MESSAGE);
    }

}

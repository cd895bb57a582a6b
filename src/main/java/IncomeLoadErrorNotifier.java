/*
 * Runnable that logs the given SQLException through MainDialogController's logger, then shows a
 * generic SQL error message with no parent component.
 */
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class IncomeLoadErrorNotifier implements Runnable {
    private SQLException error;

    IncomeLoadErrorNotifier(SQLException error) {
        this.error = error;
    }

    @Override
    public final void run() {
        MainDialogController.logger.error("SQLException caught!", error);
        JOptionPane.showMessageDialog(null, "An Unexpected SQL Error occurred, see log for details.", "SQL ERROR", JOptionPane.ERROR_MESSAGE);
    }
}

/*
 * Selection listener that enables Modify and Delete on the paycheck dialog unless pay for the
 * dialog's current period has been finalized.
 */
import java.sql.SQLException;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class PaycheckSelectionListener implements ListSelectionListener {
    private PaycheckDialog2 owner;

    PaycheckSelectionListener(PaycheckDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        try {
            // This listener only ever enables the buttons. If the finalized-pay query fails, they
            // stay as they were.
            if (!owner.db.hasFinalizedPay(owner.period)) {
                owner.modifyButton.setEnabled(true);
                owner.deleteButton.setEnabled(true);
            }
        } catch (SQLException sE) {
        }
    }
}

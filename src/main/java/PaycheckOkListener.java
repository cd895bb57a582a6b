/*
 * OK-button handler for a PaycheckDialog. It validates the description and amount fields and
 * copies them into the dialog's paycheck. It then inserts or updates the paycheck through the
 * owner's amountValidator, depending on the edit mode, and closes the dialog. Invalid input shows
 * an error and leaves the dialog open for correction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class PaycheckOkListener implements ActionListener {
    private PaycheckDialog owner;

    private PaycheckOkListener(PaycheckDialog owner, byte unused) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        try {
            // A null field value makes toString throw NullPointerException, which the outer catch
            // reports as a missing amount.
            double amount = Double.parseDouble(this.owner.amountField.getValue().toString());
            if (this.owner.descriptionField.getText().length() == 0) {
                JOptionPane.showMessageDialog(this.owner.dialog, "Description is a required field.", "Invalid Input",
                        JOptionPane.ERROR_MESSAGE);
            } else if (amount <= 0.0D) {
                JOptionPane.showMessageDialog(this.owner.dialog, "Paycheck amount must be greater than 0", "Invalid Input",
                        JOptionPane.ERROR_MESSAGE);
            } else {
                this.owner.paycheck.setName(this.owner.descriptionField.getText());
                this.owner.paycheck.setAmount(amount);

                try {
                    if (this.owner.mode == EditMode.ADD) {
                        this.owner.amountValidator.insertPaycheck(this.owner.paycheck);
                    } else {
                        this.owner.amountValidator.updatePaycheck(this.owner.paycheck);
                    }

                    // The dialog closes only after the write succeeds, or, below, after a DB error
                    // has been logged and shown.
                    this.owner.dialog.dispose();
                } catch (SQLException e) {
                    PaycheckDialog.log.error(e, e);
                    JOptionPane.showMessageDialog(this.owner.dialog, "An unexpected DB error occurred, see log for details.",
                            "DB Error", JOptionPane.ERROR_MESSAGE);
                    this.owner.dialog.dispose();
                }
            }
        } catch (NullPointerException e) {
            JOptionPane.showMessageDialog(this.owner.dialog, "No paycheck amount entered.", "Invalid Input",
                    JOptionPane.ERROR_MESSAGE);
        }

    }

    PaycheckOkListener(PaycheckDialog owner) {
        this(owner, (byte) 0);
    }
}

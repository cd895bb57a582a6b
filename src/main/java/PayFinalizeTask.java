/*
 * Runs one step of the pay-finalize dialog's lifecycle, chosen from the dialog's own fields. If no
 * dialog exists yet it builds one and returns. While the pay is not finalized it refreshes the
 * labels and the finalize check. Once it is finalized it reloads the account tree, reports any
 * positive transfer, updates the owner and disposes the dialog.
 */
import javax.swing.JOptionPane;

final class PayFinalizeTask implements Runnable {
    private PayFinalizeDialog payDialog;

    PayFinalizeTask(PayFinalizeDialog payDialog) {
        this.payDialog = payDialog;
    }

    public final void run() {
        if (payDialog.dialog == null) {
            payDialog.buildDialog();
            return;
        }
        if (!payDialog.finalized) {
            payDialog.updateLabels();
            payDialog.checkCanFinalize();
        } else {
            AccountTree.reloadKeepingSelection();
            String message = " to overflow.";
            // The suffix becomes " from overflow" only when income exceeds pay; when they are
            // equal it stays " to overflow.".
            if (payDialog.income > payDialog.pay) {
                message = " from overflow";
            }
            // A zero or negative transfer shows no dialog, but the owner update and dispose below
            // still run.
            if (payDialog.transfer > 0) {
                JOptionPane.showMessageDialog(payDialog.dialog, BudgetApplication.currencyFormat.format(payDialog.transfer) + " transferred" + message, "Pay Finalized", JOptionPane.INFORMATION_MESSAGE);
            }
            if (payDialog.owner != null) {
                payDialog.owner.updateFinalizeState();
            }
            payDialog.dialog.dispose();
        }
    }
}

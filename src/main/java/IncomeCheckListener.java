/*
 * Starts the owner's update task only when total income is positive; otherwise it shows an error
 * and stops. When the selected amount exceeds income, setRefreshing runs first. Example: income
 * 1000 with 1200 selected calls setRefreshing and then the update, while income 0 shows the error.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class IncomeCheckListener implements ActionListener {
    private MainDialogController owner;

    IncomeCheckListener(MainDialogController owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        if (owner.totalIncome <= 0) {
            JOptionPane.showMessageDialog(owner.dialog, "Total income must be greater than zero.", "Income Required", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The result of setRefreshing is not checked here; the update task always follows.
        if (owner.selectedAmount > owner.totalIncome) {
            MainDialogController.setRefreshing(owner);
        }

        MainDialogController.startUpdateTask(owner);
    }
}

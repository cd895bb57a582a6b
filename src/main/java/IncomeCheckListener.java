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
        // Zero or negative total income blocks saving.
        if (owner.totalIncome <= 0) {
            JOptionPane.showMessageDialog(owner.dialog, "Total income must be greater than zero.", "Income Required", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The result of confirmExcess is not checked here; saveAndClose always follows.
        if (owner.selectedAmount > owner.totalIncome) {
            MainDialogController.confirmExcess(owner);
        }

        MainDialogController.saveAndClose(owner);
    }
}

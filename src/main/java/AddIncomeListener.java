import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddIncomeListener implements ActionListener {
    private MainDialogController owner;

    AddIncomeListener(MainDialogController owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        LedgerEntry entry;
        // The entry is kept only when the dialog's cancelled flag is false after it returns. It is
        // then stored, appended, and added to the running total.
        if (!(new IncomeEntryDialog(entry = new LedgerEntry(), EditMode.ADD)).cancelled) {
            MainDialogController.addRow(this.owner, entry);
            this.owner.items.addElement(entry);
            this.owner.totalIncome = this.owner.totalIncome + entry.getAmount();
            this.owner.updateTotalLabel();
        }
    }
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetupIncomeDeleteListener implements ActionListener {

    private BudgetSetupPanel editor;

    SetupIncomeDeleteListener(BudgetSetupPanel editor) {

        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {

        final int viewRow = editor.entryTable.getSelectedRow();

        if (viewRow != -1) {
            // The view row is converted to the model row, so a sorted or filtered table
            // removes the selected entry.
            final int i = editor.entryTable.convertRowIndexToModel(viewRow);
            BudgetSetupPanel.removeEntryRow(editor, i);
            editor.entries.removeElementAt(i);
        }

        editor.deleteButton.setEnabled(false);
    }
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveRowListener4 implements ActionListener {

    private BudgetSetupPanel editor;

    RemoveRowListener4(BudgetSetupPanel editor) {

        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {

        final int i = editor.entryTable.getSelectedRow();

        if (i != -1) {
            // The view row is used as the entries index, so a sorted or filtered table would
            // remove the wrong entry.
            BudgetSetupPanel.access$600(editor, i);
            editor.entries.removeElementAt(i);
        }

        editor.deleteButton.setEnabled(false);
    }
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveItemsListener implements ActionListener {

    private ReportColumnSelector editor;

    MoveItemsListener(ReportColumnSelector editor) {

        this.editor = editor;
    }

    /**
     * Moves all selected entries from the selected list to the available list.
     */
    @Override
    public final void actionPerformed(ActionEvent ae) {

        // JList returns these indices in increasing order, which the reverse removal below relies
        // on.
        final int[] entries = editor.selectedList.getSelectedIndices();

        // With no selection nothing changes, including the button state.
        if (entries.length > 0) {
            // Every entry is copied to the end of the available list before any removal.
            for (int i : entries) {
                final String s = editor.selectedModel.get(i).toString();
                editor.availableModel.addElement(s);
            }
            /**
             * Reverse the array traversal order, else the indices of the
             * remaining entries shift and remove() takes out the
             * wrong entries.
             */
            for (int i = entries.length - 1; i >= 0; i--)
                editor.selectedModel.remove(entries[i]);

            /**
             * Enables the customize button only while the selected list
             * still has entries.
             */
            editor.customizeButton.setEnabled(editor.selectedModel.getSize() > 0);
        }
    }
}

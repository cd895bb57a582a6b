/*
 * Moves the selected sample entries into the container list. A name already there shows one error
 * dialog and stays in the sample list. The moved indices are collected first and removed from the
 * sample model afterwards.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

final class RemoveContainerListener implements ActionListener {
    private BudgetContainerPanel owner;

    RemoveContainerListener(BudgetContainerPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // JList returns the selected indices in increasing order, which the reverse removal below
        // relies on.
        int[] selected = owner.sampleList.getSelectedIndices();
        if (selected.length > 0) {
            Vector<Integer> removed = new Vector<Integer>();
            for (int index : selected) {
                String item = owner.sampleModel.get(index).toString();
                if (!owner.containsContainer(item)) {
                    owner.containerModel.addElement(item);
                    removed.addElement(index);
                } else {
                    JOptionPane.showMessageDialog(null, item + " already exists in the container list.", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            // remove from the end so earlier removals don't shift later indices
            for (int i = removed.size() - 1; i >= 0; i--) {
                owner.sampleModel.remove(removed.elementAt(i).intValue());
            }
        }
    }
}

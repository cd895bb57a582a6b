/*
 * Toggles the whole list selection. When nothing is selected, every row from 0 to size - 1 is
 * selected; otherwise the selection is cleared. The choice follows the list's selection, not the
 * check box state.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllListener implements ActionListener {
    private SelectablePanel panel;

    SelectAllListener(SelectablePanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        int size;
        if (this.panel.list.isSelectionEmpty()) {
            size = this.panel.list.getModel().getSize();
            this.panel.list.setSelectionInterval(0, size - 1);
            this.panel.list.repaint();
        } else {
            this.panel.list.clearSelection();
            this.panel.list.repaint();
        }

    }
}

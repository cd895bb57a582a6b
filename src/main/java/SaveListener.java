import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Previous button of the category detail panel: steps the shared session back a month and
 * reloads the tables.
 */
final class SaveListener implements ActionListener {
    private CategoryDetailPanel panel;

    SaveListener(CategoryDetailPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        AppResources.session.previousMonth();
        panel.reloadTables();
        CardContentPanels.clearCategoryGraph();
    }
}

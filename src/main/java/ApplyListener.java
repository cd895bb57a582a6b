import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Next button of the category detail panel: steps the shared session forward a month and
 * reloads the tables.
 */
final class ApplyListener implements ActionListener {
    private CategoryDetailPanel panel;

    ApplyListener(CategoryDetailPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        AppResources.session.nextMonth();
        panel.reloadTables();
        CardContentPanels.clearCategoryGraph();
    }
}

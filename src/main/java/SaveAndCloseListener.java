import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAndCloseListener implements ActionListener {
    private CategorySummaryPanel owner;

    SaveAndCloseListener(CategorySummaryPanel owner) {
        this.owner = owner;
    }

    /**
     * Category names are reloaded before the refresh so the refreshed view uses them.
     */
    public void actionPerformed(ActionEvent event) {
        AppResources.session.reloadCategoryNames();
        CardContentPanels.clearContainerGraph();
        owner.refresh();
    }
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAndCloseListener implements ActionListener {
    private CategorySummaryPanel owner;

    SaveAndCloseListener(CategorySummaryPanel owner) {
        this.owner = owner;
    }

    /**
     * The session steps forward a month before the refresh so the refreshed view uses it.
     */
    public void actionPerformed(ActionEvent event) {
        AppResources.session.nextMonth();
        CardContentPanels.clearContainerGraph();
        owner.refresh();
    }
}

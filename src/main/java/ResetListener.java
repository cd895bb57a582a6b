/*
 * Replaces the shared session date with a new SimpleDate built from zero, clears the container
 * graph, and then refreshes the owning panel so that it redraws from the reset state.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener {
    private CategorySummaryPanel owner;

    ResetListener(CategorySummaryPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        AppResources.session = new SimpleDate((byte) 0);
        CardContentPanels.clearContainerGraph();
        owner.refresh();
    }
}

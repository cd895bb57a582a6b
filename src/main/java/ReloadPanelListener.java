import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadPanelListener implements ActionListener {

    private AccountSummaryPanel owner;
    
    public final void actionPerformed(ActionEvent evt) {
        // The session steps back a month first, so the current period is then loaded for that month.
        AppResources.session.previousMonth();
        owner.loadPeriod(owner.currentPeriod);
    }

    ReloadPanelListener(final AccountSummaryPanel panel) {
        this.owner = panel;
    }

}

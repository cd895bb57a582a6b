import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadPanelListener implements ActionListener {

    private AccountSummaryPanel owner;
    
    public final void actionPerformed(ActionEvent evt) {
        // The session is reloaded first, so the current period is then loaded from fresh data.
        AppResources.session.reload();
        owner.loadPeriod(owner.currentPeriod);
    }

    ReloadPanelListener(final AccountSummaryPanel panel) {
        this.owner = panel;
    }

}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextListener implements ActionListener {
    private TransactionPanel panel;

    private NextListener(TransactionPanel panel, byte unused) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        // The session steps forward a month first, so the account data read below is for that month.
        AppResources.session.nextMonth();
        // Only credit accounts update the summary and trend chart. Every account type reloads its
        // data.
        if (this.panel.account.getAccountType() == AccountKind.CREDIT) {
            this.panel.currentSummary.setAccount(this.panel.account);
            this.panel.trendChart.setCategory(this.panel.account);
        }

        this.panel.reloadData();
    }

    NextListener(TransactionPanel panel) {
        this(panel, (byte) 0);
    }
}

/*
 * Replaces the shared session date with a new SimpleDate from its byte-0 constructor. For credit
 * accounts it points the summary and trend chart at the account. It then reloads the panel for
 * every account type.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TodayListener implements ActionListener {
    private TransactionPanel owner;

    TodayListener(TransactionPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        AppResources.session = new SimpleDate((byte) 0);
        if (owner.account.getAccountType() == AccountKind.CREDIT) {
            owner.currentSummary.setAccount(owner.account);
            owner.trendChart.setCategory(owner.account);
        }
        owner.reloadData();
    }
}

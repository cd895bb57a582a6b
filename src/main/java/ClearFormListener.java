import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Today button of the account overview: puts the shared session back on today's month and
 * reloads the current period.
 */
final class ClearFormListener implements ActionListener {
	private AccountSummaryPanel holder;

	ClearFormListener(AccountSummaryPanel holder) {
		this.holder = holder;
	}

	public final void actionPerformed(ActionEvent event) {
		AppResources.session = new SimpleDate((byte) 0);
		holder.loadPeriod(holder.currentPeriod);
	}
}

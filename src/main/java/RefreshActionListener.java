/*
 * On each action, moves the shared session date forward one month and reloads the holder's current
 * period; the package constructor delegates with an ignored byte.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
	private AccountSummaryPanel holder;

	private RefreshActionListener(AccountSummaryPanel holder, byte unused) {
		this.holder = holder;
	}

	public final void actionPerformed(ActionEvent arg0) {
		AppResources.session.nextMonth();
		holder.loadPeriod(holder.currentPeriod);
	}

	RefreshActionListener(AccountSummaryPanel holder) {
		this(holder, (byte) 0);
	}
}

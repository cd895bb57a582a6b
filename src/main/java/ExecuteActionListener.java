/*
 * Button listener that calls nextMonth on the shared session date, then reloads the summary panel
 * for that month.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExecuteActionListener implements ActionListener {

	private SummaryPanel2 target;
	
	ExecuteActionListener(final SummaryPanel2 inp) {
		target = inp;
	}
	
	public final void actionPerformed(final ActionEvent arg0) {
		AppResources.session.nextMonth();
		target.reload();
	}

}

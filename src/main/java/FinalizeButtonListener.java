/*
 * Starts a new FinalizePayTask thread on every click, so the finalize work runs off the calling
 * thread.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FinalizeButtonListener implements ActionListener {

	final PayFinalizeDialog owner;

	FinalizeButtonListener(PayFinalizeDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {

		new FinalizePayTask(this).start();

	}

}

/*
 * Menu action that starts a calculator launcher: the Windows one when PlatformUtil reports
 * Windows, and the other-platform one otherwise.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CalculatorLaunchAction extends AbstractAction {
	public CalculatorLaunchAction(String text) {
		super(text);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent ev) {
		if (PlatformUtil.isWindows()) {
			new CalculatorLauncher().start();
		}
		else {
			new OtherPlatformCalculatorLauncher().start();
		}
	}
}

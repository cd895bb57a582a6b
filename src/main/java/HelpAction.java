/*
 * Swing action that opens Help/Home.html under the user.dir directory as a file URL through
 * DownloadDialog.openUrl.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HelpAction extends AbstractAction {
	public HelpAction(String text) {
		super(text);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		DownloadDialog.openUrl("file:///" + System.getProperty("user.dir") + "/Help/Home.html");
	}
}

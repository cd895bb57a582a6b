import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Opens pages in the browser and downloads a new installer, showing its progress in the dialog
 * that DownloadDialogTask builds from these fields.
 */
final class DownloadDialog {
	static Logger logger = Logger.getLogger(DownloadDialog.class);
	static JDialog dialog;
	static JProgressBar progressBar;
	static JLabel statusLabel;
	static JButton okButton;

	private DownloadDialog() {
	}

	/**
	 * Opens the page with the platform handler, as OpenPdfTask opens a report: open anywhere but
	 * Windows, the url.dll handler on Windows.
	 */
	static void openUrl(String url) {
		try {
			if (!PlatformUtil.isWindows()) {
				Runtime.getRuntime().exec(new String[] {"open", url});
			} else {
				Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
			}
		} catch (IOException e) {
			logger.error("Could not open " + url, e);
		}
	}

	/** Downloads url into target with the database in dir shut down; the OK button runs the file. */
	static void download(String url, File target, String dir) {
		dialog = new JDialog(BudgetApplication.getMainFrame());
		statusLabel = new JLabel();
		okButton = new JButton("OK");
		SwingUtilities.invokeLater(new DownloadDialogTask(url, target, dir));
	}
}

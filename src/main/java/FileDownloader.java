/*
 * SwingWorker that copies the content at a URL into a local file in 1024-byte chunks on a
 * background thread, reporting percent progress through setProgress when the content length is
 * known. On failure it shows an error dialog, disposes the download dialog and logs the error.
 * done then marks the status label completed and enables the OK button.
 */
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Downloads a file from URL to local
 */

final class FileDownloader extends SwingWorker {

	private String	url			= null;
	private String	filePath	= null;

	public FileDownloader(String remoteUrl, File localFile) {
		url = remoteUrl;
		filePath = localFile.toString();
	}
	
	private Void download() {
		BufferedOutputStream out = null;
		InputStream in = null;

		try {
			URL remote = new URL(url);
			URLConnection conn = remote.openConnection();
			conn.setConnectTimeout(1000);
			// Integer division happens before the widening: a 2,500-byte length gives 2.0, while a
			// length under 1000 or an unknown length of -1 gives 0, so progress is skipped.
			double fileSize = conn.getContentLength() / 1000;
			int bytesRead = 0;

			in = conn.getInputStream();
			out = new BufferedOutputStream(new FileOutputStream(filePath));
			byte[] buffer = new byte[1024];

			for (int i; (i = in.read(buffer)) != -1;) {
				bytesRead += i;
				out.write(buffer, 0, i);

				// Progress can only be computed when the content length is known.
				if (fileSize > 0) {
					// Both parts are whole kilobytes: after 1,500 of 2,500 bytes this is (1 / 2.0)
					// * 100 = 50.
					int percentComplete = (int) (((bytesRead / 1000) / fileSize) * 100);
					setProgress(percentComplete);
				}
			}
		} catch (Exception e) {
			try {
				new BudgetDatabase().openDefaultDatabase();
				JOptionPane.showMessageDialog(null, "An error occurred while attempting to download the requested file.\nCheck your internet connection and try again later.",
						"Download Failed", JOptionPane.ERROR_MESSAGE);
				DownloadDialog.dialog.dispose();
				DownloadDialog.logger.error("Download failed for " + url, e);
			} catch (Exception e1) {}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {}
			}
		}

		return null;
	}

	@Override
	public final void done() {
		// done runs on the event thread after doInBackground returns, including after a failed
		// download.
		DownloadDialog.statusLabel.setText("Download Completed                           ");
		
		/*
		 * Re-enable the close button.
		 */
		
		DownloadDialog.okButton.setEnabled(true);
	}

	@Override
	public final Object doInBackground() {
		return download();
	}

}

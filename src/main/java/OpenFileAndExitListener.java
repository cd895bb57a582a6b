/*
 * Launches the downloaded file, then ends the application.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class OpenFileAndExitListener implements ActionListener {

	private DownloadDialogTask fileInfo;
	
	OpenFileAndExitListener(final DownloadDialogTask inp) {
		fileInfo = inp;
	}
	
	public final void actionPerformed(final ActionEvent arg0) {
		try {
			// On Mac OS the file is passed to the "open" command. Elsewhere the file path itself
			// is executed.
			if (System.getProperty("os.name").startsWith("Mac OS")) {
		        Runtime.getRuntime().exec(new String[] {"open", fileInfo.targetFile.toString()});
		    } else {
		    	Runtime.getRuntime().exec(new String[] {fileInfo.targetFile.toString()});
		    }
		} catch (IOException ioe) {
			//ignore
		}
		
		// The dialog is disposed and the JVM exits whether or not the launch succeeded.
		DownloadDialog.dialog.dispose();
		System.exit(0);
	}

	
}

/*
 * Asks whether to update to the detected version, and on yes downloads the installer into the
 * downloads folder under the user data directory.
 */
import java.io.File;

import javax.swing.JOptionPane;

final class NewVersionPromptRunnable implements Runnable {

	private String version;
	
	NewVersionPromptRunnable(final String version) {
		this.version = version;
	}
	
	public final void run() {
		// OK_OPTION and YES_OPTION are both 0, so a yes answer passes this check.
		if (JOptionPane.showConfirmDialog(null,
				"A new version of Home Budget Pro has been detected.\nWould you like to update your version now?",
				"New Version (" + version + ") Detected",
				JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
			
			String url = "http://downloads.vendor.example/updates/hbp/HomeBudgetPro_install.exe";
			String filename = BudgetApplication.userDataDir + "/downloads/HomeBudgetPro_install.exe";
	
			// Non-Windows systems get the .dmg image instead of the .exe installer.
			if (!PlatformUtil.isWindows()) {
				url = "http://downloads.vendor.example/updates/hbp/HomeBudgetPro.dmg";
				filename = BudgetApplication.userDataDir + "/downloads/HomeBudgetPro.dmg";
			}
	
			String dir = BudgetApplication.userDataDir + "/data/";
	
			// With a shared database, its path replaces the local data folder as the directory
			// passed to the download.
			if (StateData.isAccessSharedDB()) {
				dir = StateData.getDbPath();
			}
	
			DownloadDialog.download(url, new File(filename), dir);
		}

	}

}

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * The import folder watcher: while running it looks in the configured folder
 * (StateData.getFolderWatcherLocation) for QFX files, imports each through the OFX importer and
 * renames it to *.imported, so that it is imported once.
 */
public class FolderWatcher implements Runnable {
	static Logger logger = Logger.getLogger(FolderWatcher.class);

	/** Time between two looks into the folder. */
	static long interval = 5000;

	private volatile boolean running = false;

	public final boolean isRunning() {
		return running;
	}

	public final void stop() {
		running = false;
	}

	public final void run() {
		running = true;
		while (running) {
			String location = StateData.getFolderWatcherLocation();
			if (location != null) {
				File[] files = new File(location).listFiles(new WatchedFolderQfxFileFilter());
				if (files != null) {
					for (File file : files) {
						importFile(file);
					}
				}
			}
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				running = false;
			}
		}
	}

	private void importFile(File file) {
		try {
			String contents = FileUtils.readFileToString(file);
			File done = new File(file.getPath() + ".imported");
			if (!file.renameTo(done)) {
				logger.error("Cannot rename imported file " + file);
				running = false;
				return;
			}
			StatusBar.showImportingMessage();
			new MainController().downloadByName(contents);
		} catch (Exception e) {
			logger.error("Error importing " + file, e);
		}
	}
}

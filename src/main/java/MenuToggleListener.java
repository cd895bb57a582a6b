import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Tools > Start Import Folder Watcher: starts or stops the folder watcher and shows or hides the
 * Configure Folder Watcher item. StateData keeps the choice through
 * MainMenuBar.isFolderWatcherEnabled.
 */
final class MenuToggleListener implements ItemListener {
	@Override
	public final void itemStateChanged(ItemEvent event) {
		if (MainMenuBar.folderWatcherItem.isSelected()) {
			BudgetApplication.startBackgroundTask();
			MainMenuBar.toolsMenu.add(MainMenuBar.folderWatcherConfigItem);
		} else {
			BudgetApplication.stopBackgroundTask();
			MainMenuBar.toolsMenu.remove(MainMenuBar.folderWatcherConfigItem);
		}
	}
}

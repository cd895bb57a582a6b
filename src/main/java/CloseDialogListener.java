import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for actionPerformed event to close the dialog
 */
final class CloseDialogListener
	implements ActionListener
{
	private FolderWatcherConfig config;

	/**
	 * This constructor will create a listener
	 *
	 * @param config	The associated FolderWatcherConfig dialog
	 */
	CloseDialogListener(FolderWatcherConfig config)
    {
        this.config = config;
    }

    /**
     * Closes the dialog.
     *
     * @param event
     */
    public final void actionPerformed(ActionEvent event)
    {
        // Only closes the dialog; nothing entered in it is saved here.
        config.dialog.dispose();
    }
}

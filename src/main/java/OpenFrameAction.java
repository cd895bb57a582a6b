/*
 * Action shown under the given name that constructs a new FolderWatcherConfig each time it fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenFrameAction extends AbstractAction {
    public OpenFrameAction ( String name ) {
        super( name );
    }

    public final void actionPerformed ( ActionEvent event ) {
        new FolderWatcherConfig();
    }
}

/*
 * Swing action that opens a new MainDialogController each time it is fired.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LaunchWindowAction extends AbstractAction {
  public LaunchWindowAction(final String name) {
    super(name);
  }

  public final void actionPerformed(final ActionEvent e) {
    new MainDialogController();
  }
}

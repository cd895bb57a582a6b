/*
 * Swing action that, whatever the event, opens a new LicenseDialog constructed with false.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenReportAction2 extends AbstractAction {
   public OpenReportAction2(String text) {
      super(text);
   }
   
   @Override
   public final void actionPerformed(ActionEvent event) {
      // show dialog to user
      new LicenseDialog(false);
   }
}

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Defines the action invoked by the user to add a new report type entry.
 *
 */
public final class AddEntryAction extends AbstractAction {
   public AddEntryAction(String description) {
      super(description);
   }

   public final void actionPerformed(ActionEvent event) {
      // Only add mode is requested here; the dialog's constructor does the work and no reference
      // is kept.
      CustomReportDialog dialog = new CustomReportDialog(EditMode.ADD);
   }
}

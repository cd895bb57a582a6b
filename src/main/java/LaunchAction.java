/*
 * Swing action that constructs a new RecurringExpenseManager each time it fires; the instance is
 * not kept.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LaunchAction extends AbstractAction {

   public LaunchAction(final String string) {
      super(string);
   }
   
   public final void actionPerformed(final ActionEvent actionEvent) {
      final RecurringExpenseManager recurringDialog = new RecurringExpenseManager();
   }

}

/*
 * Swing action that, when fired, opens a FormController in ADD mode for a newly created Account.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AddTransactionAction extends AbstractAction {

  public AddTransactionAction(final String name) {
    super(name);
  }

  public final void actionPerformed(final ActionEvent e) {
    new FormController(EditMode.ADD, new Account());
  }

}

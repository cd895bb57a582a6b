/*
 * Selects all text of a plain or formatted text field when it gains focus, deferring the selection
 * until the current focus event has been handled.
 */
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class FocusSelectAdapter extends FocusAdapter {

  public final void focusGained(final FocusEvent e) {
    // Exact class match, not instanceof, so subclasses of either field type get no selection.
    if(e.getSource().getClass().equals(javax.swing.JFormattedTextField.class)) {
      JFormattedTextField sourceField=(JFormattedTextField)e.getSource();
      SwingUtilities.invokeLater(new SelectAllTask(sourceField));
      }
    else if(e.getSource().getClass().equals(javax.swing.JTextField.class)) {
      JTextField sourceField=(JTextField)e.getSource();
      SwingUtilities.invokeLater(new SelectAllRunnable(sourceField));
      }
    }

  public final void focusLost(final FocusEvent e) { }

}

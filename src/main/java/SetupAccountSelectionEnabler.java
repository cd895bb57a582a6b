/*
 * Enables the delete button on every list-selection change, including changes that clear the
 * selection or are still adjusting.
 */
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SetupAccountSelectionEnabler implements ListSelectionListener {
private AccountsPanel owner;

SetupAccountSelectionEnabler(final AccountsPanel x) {
  super();
  owner=x;
  }

public final void valueChanged(final ListSelectionEvent e) {
  owner.deleteButton.setEnabled(true);
  }

}

/*
 * On every selection change of the income list, enables MainDialogController's modify and delete
 * buttons, without checking which rows are selected.
 */
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class IncomeSelectionListener implements ListSelectionListener {
  private MainDialogController owner;

  IncomeSelectionListener(final MainDialogController owner) {
    this.owner = owner;
  }

  public final void valueChanged(final ListSelectionEvent e) {
    owner.modifyButton.setEnabled(true);
    owner.deleteButton.setEnabled(true);
  }

}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrimaryActionListener implements ActionListener {
  private ManageAliasesDialog owner;

  PrimaryActionListener(final ManageAliasesDialog owner) {
    this.owner = owner;
  }
  
  /**
   * Delegates to the static modifySelectedAlias with the dialog this listener was built for.
   */
  public final void actionPerformed(final ActionEvent e) {
    ManageAliasesDialog.modifySelectedAlias(owner);
  }
}

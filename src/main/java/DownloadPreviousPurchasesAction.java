/*
 * Each time the action fires, it only constructs a new DownloadPurchasesDialog.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DownloadPreviousPurchasesAction extends AbstractAction {
  public DownloadPreviousPurchasesAction(String text) {
    super(text);
  }


  public final void actionPerformed(ActionEvent actionEvent) {
    new DownloadPurchasesDialog();
  }
}

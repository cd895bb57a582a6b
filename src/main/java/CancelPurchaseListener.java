/*
 * Cancel action for the purchase dialog: it disposes the dialog window and saves nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelPurchaseListener implements ActionListener {
  private PurchaseDialog dialog;

  CancelPurchaseListener(PurchaseDialog dialog0) {
    dialog = dialog0;
  }


  public final void actionPerformed(ActionEvent actionEvent) {
    dialog.dialog.dispose();
  }
}

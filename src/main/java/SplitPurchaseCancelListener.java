/*
 * Marks the split purchase dialog as cancelled by setting checked, which SplitButtonListener
 * tests, then disposes its window.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SplitPurchaseCancelListener implements ActionListener {
private SplitPurchaseDialog owner;

   SplitPurchaseCancelListener(final SplitPurchaseDialog x) {
   super();
   owner=x;
   }

  public final void actionPerformed(final ActionEvent e) {
    owner.checked=true;
    owner.dialog.dispose();
    }
}

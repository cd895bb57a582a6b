/*
 * Closes the multi-purchase dialog when its action fires, and does nothing else.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MultiPurchaseCancelListener implements ActionListener
{
    private MultiPurchaseDialog dialogOwner;

    MultiPurchaseCancelListener(MultiPurchaseDialog purchaseDialog)
    {
        dialogOwner = purchaseDialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The owner's dialog field is read at press time, so whichever dialog it holds then is
        // closed.
        dialogOwner.dialog.dispose();
    }
}

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelDismissListener implements ActionListener
{
    private MultiPurchaseDialog dialogOwner;

    CancelDismissListener(MultiPurchaseDialog purchaseDialog)
    {
        dialogOwner = purchaseDialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialogOwner.dialog.dispose();
    }
}

/*
 * Saves a purchase dialog's changes on an action event, but only after the dialog's input passes
 * validation.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SavePurchaseListener implements ActionListener
{
    private PurchaseDialog owner;

    SavePurchaseListener( final PurchaseDialog p )
    {
        owner = p;
    }//SavePurchaseListener()


    @Override
    public final void actionPerformed( final ActionEvent ae )
    {
        // Validation runs first; a false result skips saveChanges entirely.
        if ( PurchaseDialog.validateInput(owner) )
            PurchaseDialog.saveChanges(owner);
    }//actionPerformed()
}//class SavePurchaseListener

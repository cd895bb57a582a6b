import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerActionListener implements ActionListener
{
    private PurchaseDialog owner;

    OwnerActionListener( final PurchaseDialog p )
    {
        owner = p;
    }//OwnerActionListener()


    @Override
    public final void actionPerformed( final ActionEvent ae )
    {
        if ( PurchaseDialog.validateInput(owner) )
            PurchaseDialog.saveChanges(owner);
    }//actionPerformed()
}//class OwnerActionListener

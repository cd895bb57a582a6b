import javax.swing.JOptionPane;

//******************************************************************************
//
// DbErrorNotifier
//
//******************************************************************************

/**
* Inform the user that there was an error retrieving purchase info.
*/

final
class DbErrorNotifier implements Runnable
{
    //**************************************************************************
    // Constructor
    //**************************************************************************

    /**
     * Task whose panel is reloaded.
     */

    private AccountPurchasesLoadTask       owner;
    
    /**
     * The owning task is kept so that run() can pass its owner panel to the reload.
     */
    DbErrorNotifier (AccountPurchasesLoadTask owner)
    {
        this.owner = owner;
    }

    //**************************************************************************
    // run
    //**************************************************************************

    /**
    * Reload the purchases and put up a dialog informing the user of the error.
    */

    public final void
    run ()
    {
        // Reload the purchases.
        
        owner.owner.refresh();
        
        // The purchases are reloaded before this modal message appears. The message then blocks
        // until the user acknowledges it.
        JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(),
            "DB Error Occurred Retrieving Purchase Info",
            "DB Error", JOptionPane.ERROR_MESSAGE);
    }
}

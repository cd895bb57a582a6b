import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//******************************************************************************
//
// AddPurchaseCloseListener class
//
//******************************************************************************

/**
* Close the dialog window.
*/

final
class AddPurchaseCloseListener implements ActionListener
{
    //**************************************************************************
    // Instance Attributes
    //**************************************************************************

    /**
    * Dialog class.
    */

    private AddPurchaseDialog   dialog;

    //**************************************************************************
    // Constructor
    //**************************************************************************

    /**
    * Just save away a reference to the dialog so we can close it.
    */

    AddPurchaseCloseListener (AddPurchaseDialog dialog)
    {
        // The listener holds the wrapper object. The JDialog itself is reached through its dialog
        // field when closing.
        this.dialog = dialog;
    }

    //**************************************************************************
    // actionPerformed
    //**************************************************************************

    /**
    * On an action, just dispose off the dialog.
    */

    public final void
    actionPerformed (ActionEvent event)
    {
        // Disposing closes the modal dialog without saving anything. It behaves the same as
        // closing the window, since the dialog uses DISPOSE_ON_CLOSE.
        dialog.dialog.dispose();
    }
}

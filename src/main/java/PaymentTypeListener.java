import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//******************************************************************************
//
// PaymentTypeListener class
//
//******************************************************************************

/**
* React to the payment type being changed in the drop box.
*/

final
class PaymentTypeListener implements ActionListener
{
    //**************************************************************************
    // Instance Attributes
    //**************************************************************************

    /**
     * Form whose controls we update.
     */

    private FormController       form;

    //**************************************************************************
    // Constructor
    //**************************************************************************

    /**
    * Save a reference to the form.
    */

    PaymentTypeListener (FormController form)
    {
        this.form = form;
    }

    //**************************************************************************
    // actionPerformed
    //**************************************************************************

    /**
    * When the payment type changes, we may need to change the state of the
    * checkbox just below it.
    */

    public final void
    actionPerformed (ActionEvent event)
    {
        // Check if the credit card option is checked. If so, then we enable
        // the second checkbox so that we can specify that this is a payment.

        if (form.typeCombo.getSelectedItem().toString().equals("Credit Card"))
        {
            // Once the check box is enabled, its current selection is applied again. Switching
            // back to Credit Card therefore restores whatever state it had.
            form.creditCardCheckBox.setEnabled(true);

            // Let the form react to the state of the checkbox.

            form.setCreditCardChecked(form.creditCardCheckBox.isSelected());
        }
        else
        {
            // Disable the checkbox and deselect it.

            form.creditCardCheckBox.setEnabled(false);
            // Any other account type forces the credit card state off, whatever the check box
            // showed.
            form.setCreditCardChecked(false);
        }

        // Only allow the checkbox for a savings type when savings are enabled.

        if (!form.savingsEnabled
            || !form.typeCombo.getSelectedItem().toString().
            startsWith("Savings"))
        {
            // The savings check box is cleared whenever it is disabled, so a hidden selection
            // never survives. Any type whose label starts with "Savings" qualifies.
            form.checkBox.setSelected(false);
            form.checkBox.setEnabled(false);
        }
        else
        {
            // Enabling the box leaves its current selection unchanged.
            form.checkBox.setEnabled(true);
        }
    }
}

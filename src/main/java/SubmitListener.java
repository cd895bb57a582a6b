import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Add button listener <br><br>
 *
 */
final class SubmitListener
        implements ActionListener
{
    final DepositDialog owner;


    SubmitListener(DepositDialog owner)
    {
        this.owner = owner;
    }


    /**
     * Does nothing when validation fails. Adding and modifying start different background tasks.
     */
    public final void actionPerformed(ActionEvent evt)
    {
        // Ensure data entered in text fields is valid
        if (DepositDialog.validateInput(owner))
        {
            if (owner.mode == EditMode.ADD)
                new RefreshRunnable(this).start();
            else
                new ModifyDepositTask(this).start();
        }
    }
}

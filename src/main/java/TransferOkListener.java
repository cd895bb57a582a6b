import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

/**
 * OK button listener of the transfer dialog. Does nothing when validation fails. Adding and
 * modifying start different background tasks; both end in TransferDialog.save, whose UIUPDATE
 * event closes the dialog.
 */
final class TransferOkListener implements ActionListener
{
    final TransferDialog owner;


    TransferOkListener(TransferDialog owner)
    {
        this.owner = owner;
    }


    public final void actionPerformed(ActionEvent evt)
    {
        try
        {
            if (TransferDialog.validateInput(owner))
            {
                if (owner.mode == EditMode.ADD)
                    new AddTransferTask(this).start();
                else
                    new ModifyTransferTask(this).start();
            }
        }
        catch (ParseException e)
        {
            TransferDialog.log.error("Invalid transfer amount", e);
        }
    }
}

/*
 * Closes the transfer dialog's window when the cancel action fires, by disposing the dialog that
 * the TransferDialog holds.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TransferCancelListener implements ActionListener
{
	private TransferDialog dialog;
	
	/**
     * Creates a new close dialog action listener.
     */
	TransferCancelListener(TransferDialog dialog)
	{
		this.dialog = dialog;
	}
	
    public final void actionPerformed(ActionEvent event)
    {
       dialog.dialog.dispose();
    }
}

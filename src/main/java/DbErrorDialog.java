import javax.swing.JOptionPane;

/**
 * Tells the user over the transfer dialog that saving the transfer failed. Meant to be queued for
 * the event thread.
 */
final class DbErrorDialog implements Runnable
{
    private TransferDialog owner;

    DbErrorDialog(TransferDialog owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        JOptionPane.showMessageDialog(owner.dialog, "An unexpected DB Error occurred while saving the transfer.",
                "DB Error", JOptionPane.ERROR_MESSAGE);
    }
}

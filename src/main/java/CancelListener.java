import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener
  implements ActionListener
{

    public final void actionPerformed(ActionEvent e)
    {
        // Callers act on the entry only when cancelled is false.
        parent.cancelled = true;
        parent.dialog.dispose();
    }

    CancelListener(TransactionDialog transactionDialog)
    {
        parent = transactionDialog;
    }

    private TransactionDialog parent;
}

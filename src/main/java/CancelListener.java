import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener
  implements ActionListener
{

    public final void actionPerformed(ActionEvent e)
    {
        // Setting saved to true marks a cancel; callers act on the entry only when saved is false.
        parent.saved = true;
        parent.dialog.dispose();
    }

    CancelListener(TransactionDialog transactionDialog)
    {
        parent = transactionDialog;
    }

    private TransactionDialog parent;
}

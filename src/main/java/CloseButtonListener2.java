import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener2 implements ActionListener
{
    private ManageAliasesDialog owner;

    CloseButtonListener2(ManageAliasesDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.dialog.dispose();
    }
}

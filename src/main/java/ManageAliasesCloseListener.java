/*
 * Closes the alias management dialog when its action fires, reading the owner's dialog field at
 * that moment.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManageAliasesCloseListener implements ActionListener
{
    private ManageAliasesDialog owner;

    ManageAliasesCloseListener(ManageAliasesDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.dialog.dispose();
    }
}

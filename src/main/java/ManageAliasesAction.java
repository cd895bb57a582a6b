import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ManageAliasesAction extends AbstractAction
{
    /**
     * Creates a new action with the specified label.
     */
    public ManageAliasesAction(String label)
    {
        super(label);
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The dialog builds and shows itself, modally, from its constructor.
        new ManageAliasesDialog();
    }
}

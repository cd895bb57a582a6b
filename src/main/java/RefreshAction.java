/*
 * Action labelled with the caller's text; firing it calls CategoryTree.addCategory.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction
        extends AbstractAction
{
    public RefreshAction(String text)
    {
        super(text);
    }

    public final void actionPerformed(ActionEvent event)
    {
        CategoryTree.addCategory();
    }
}

/*
 * Swing action with the given label that opens a FormController in MOD mode for the account
 * currently selected in AccountTree.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NewCategoryAction extends AbstractAction
{
	public NewCategoryAction( final String text )
	{
		super( text );
	}//NewCategoryAction()


	@Override
	public final void actionPerformed( final ActionEvent ae )
	{
		new FormController( EditMode.MOD, AccountTree.selectedAccount );
	}//actionPerformed()

}//class NewCategoryAction

/*
 * Swing action with the given label that opens a new ReportSetupDialog for the category summary
 * report each time it fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowCategorySummaryAction extends AbstractAction
{
	public ShowCategorySummaryAction( final String group )
	{
		super( group );
	}//ShowCategorySummaryAction()


	@Override
	public final void actionPerformed( final ActionEvent ae )
	{
		new ReportSetupDialog( SummaryType.CATEGORY_SUMMARY );
	}//actionPerformed()
}//class ShowCategorySummaryAction

/*
 * Action that opens an AddPurchaseDialog for the description of CategoryTree.lastCategory, and
 * does nothing while that is null.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenReportAction extends AbstractAction
	{
		public OpenReportAction(String label)
		{
			super(label);
		}
		
		public final void actionPerformed(ActionEvent e)
		{
			if (CategoryTree.lastCategory != null) {
				new AddPurchaseDialog(CategoryTree.lastCategory.getDescription());
			}
		}
	}

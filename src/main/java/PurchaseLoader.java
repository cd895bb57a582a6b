/*
 * Background thread that collects category ids for an expense report and loads their totals over
 * the panel's cursor and period count: every category when the subtitle is "All Categories" in any
 * case, otherwise only the category named by the subtitle.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class PurchaseLoader
extends LoggingThread
{
	private ExpenseReportPanel owner;
	
	PurchaseLoader(ExpenseReportPanel owner) { this.owner = owner; }
		
	@Override
	public final void run()
	{
		try
		{
			owner.rowList = new Vector();
		
			if (owner.subtitle.equalsIgnoreCase("All Categories"))
			{
				owner.rowList = owner.dataStore.getCategoryIds();
			}
			else
			{
				int catId = owner.dataStore.getCategoryId(owner.subtitle);
				owner.rowList.addElement(catId);
			}
		
			owner.dataStore.loadCategoryTotals(owner.rowList, owner.cursor, owner.periodCount);
		}
		catch(SQLException dbe)
		{
			SwingUtilities.invokeLater(new DatabaseErrorTask(dbe));
			return;
		}
	}
}

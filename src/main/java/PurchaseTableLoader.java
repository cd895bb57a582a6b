/*
 * Background thread that turns the business transactions for a date filter into table rows on the
 * report panel, then queues a ReloadTask on the Swing event thread.
 */
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class PurchaseTableLoader
extends LoggingThread
{
	private SimpleDate filter;
	
	final ExpenseReportPanel secondaryOwner;
	final ExpenseReportPanel owner;
	
	PurchaseTableLoader(ExpenseReportPanel owner, SimpleDate filter, ExpenseReportPanel secondaryOwner) 
	{
		this.owner = owner;
		this.filter = filter; 
		this.secondaryOwner = secondaryOwner;
	}	
	
	@Override
	public final void run()
	{		
		try
		{
			Vector purchases = owner.dataStore.getBusinessTransactions2(filter, owner.cursor);
		
			// Two extra rows: the one at index size stays empty as a spacer and the last holds the
			// total, so with 3 purchases rows 0-2 are data, row 3 is blank and row 4 is the total.
			owner.rowData = new Object[purchases.size() + 2][5];
			double total1 = 0.00;
			int r1;
						
			for (r1=0; r1<purchases.size(); ++r1)
			{
				total1 += ((Transaction2)purchases.elementAt(r1)).getAmount();
				owner.rowData[r1][0] = ((Transaction2)purchases.elementAt(r1)).getDate().toString();
				owner.rowData[r1][1] = ((Transaction2)purchases.elementAt(r1)).getStore();
				owner.rowData[r1][2] = new Double(((Transaction2)purchases.elementAt(r1)).getAmount());
				owner.rowData[r1][3] = ((Transaction2)purchases.elementAt(r1)).getDetails();
				owner.rowData[r1][4] = new Boolean(((Transaction2)purchases.elementAt(r1)).isBusinessExpense()).toString();
			}
		
			owner.rowData[purchases.size() + 1][0] = "Total";
			owner.rowData[purchases.size() + 1][1] = BudgetApplication.currencyFormat.format(total1);	
		
			SwingUtilities.invokeLater(new ReloadTask(this));
			return;
		}
		catch(SQLException dbe) { dbe.printStackTrace(); }
	}	
}

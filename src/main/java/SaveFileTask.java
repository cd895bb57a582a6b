/*
 * Background thread that passes the file and a count to recordCheckPointOne, purchasesUsed when
 * trialType is SortKey.PURCHASE and daysRemaining otherwise, then calls StateData.selectChk1.
 */
import java.io.File;

final class SaveFileTask
extends LoggingThread
{
	private File file;
	
	SaveFileTask(File file) { this.file = file; }
		
	@Override
	public final void run()
	{
		if (BudgetApplication.trialType == SortKey.PURCHASE) BudgetDatabase.recordCheckPointOne(file, BudgetApplication.purchasesUsed, BudgetApplication.trialType);
		else BudgetDatabase.recordCheckPointOne(file, BudgetApplication.daysRemaining, BudgetApplication.trialType);
		
		StateData.selectChk1();
	}
}

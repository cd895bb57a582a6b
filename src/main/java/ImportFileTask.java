/*
 * Background thread that records checkpoint two for the given file. It passes the purchases used
 * when the trial type is PURCHASE and the days remaining otherwise, then calls
 * StateData.selectChk2.
 */
import java.io.File;

final class ImportFileTask extends LoggingThread {
  private File file;

  ImportFileTask(final File file) {
    this.file = file;
  }
  
  @Override
  public final void run() {
    if (BudgetApplication.trialType == SortKey.PURCHASE) {
      BudgetDatabase.recordCheckPointTwo(file, BudgetApplication.purchasesUsed,
          BudgetApplication.trialType);
    }
    else {
      BudgetDatabase.recordCheckPointTwo(file, BudgetApplication.daysRemaining,
          BudgetApplication.trialType);
    }
    StateData.selectChk2();
  }
}

/*
 * Computes a per-category budget summary on a background thread and passes it to the owning report
 * panel. Each row holds three figures for the given number of months from the panel's cursor:
 * budget, expenses and remaining, all read from the panel's data store. A SQLException abandons
 * the whole load. It is logged, and an error notice is queued on the Swing event thread instead of
 * filling rows.
 */
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class CategorySummaryLoader extends LoggingThread {
    private Object[] categories;
    private int periodCount;
    private ExpenseReportPanel owner;

    CategorySummaryLoader(ExpenseReportPanel owner, Object[] categories, int months){
        this.owner = owner;
        this.categories = categories;
        this.periodCount = months;
    }
    @Override
    public final void run() {
        try{
            // Rows keep the order of the categories array, and a repeated description overwrites
            // the earlier row.
            Map rowData = new LinkedHashMap();

            for(int x = 0; x < this.categories.length; x++){
                Category2 category = (Category2) this.categories[x];
                Vector budgetTotals = new Vector();
                double budgetAmount = this.owner.dataStore.getBudgetForPeriod(category, owner.cursor, this.periodCount);
                budgetTotals.addElement(budgetAmount);

                double expensesAmount = this.owner.dataStore.getCategoryExpenseOverMonths(category, owner.cursor, this.periodCount);
                budgetTotals.addElement(expensesAmount);

                // For example, a budget of 500.0 and expenses of 620.0 give -120.0, so
                // overspending shows as a negative remainder.
                double budgetRemaining = budgetAmount - expensesAmount;
                budgetTotals.addElement(budgetRemaining);
                rowData.put(category.getDescription(), budgetTotals);
            }

            this.owner.fillRowData(rowData);
        }catch(SQLException e) {
            e.printStackTrace();
            ExpenseReportPanel.logger.error(e, e);
            SwingUtilities.invokeLater(new CategorySummaryErrorNotifier());
        }
    }
}

/**
 * Writes a category's totals and given rows into the category detail panel's labels and table.
 * Then it brings the category summary card to the front if it is not already showing.
 */
final class RefreshSummaryTask implements Runnable
{
	private CategoryDetailPanel summaryPanel;
	private Object[][] rows;
	
	RefreshSummaryTask(CategoryDetailPanel summaryPanel, Object[][] rows)
	{
		this.summaryPanel = summaryPanel;
		this.rows = rows;
	}
	
    public final void run()
    {
       // update the summary labels
       summaryPanel.updateSummaryTitle(summaryPanel.category.getDescription());
       // Both totals are read from the panel when the task runs; only the rows are fixed when it
       // is created.
       summaryPanel.purchaseTotalLabel.setText("Total Purchases: " + 
          BudgetApplication.currencyFormat.format(summaryPanel.purchaseTotal));
       summaryPanel.budgetLabel.setText("Budget: " + 
          BudgetApplication.currencyFormat.format(summaryPanel.amountTotal));
       // update the summary table
       summaryPanel.purchaseModel.setRows(rows);
       // make sure the category summary panel is visible
       if(!SummaryCards.isShowingCard("Category Summary"))
          SummaryCards.showCard("Category Summary");
    }
}

/**
 * Runnable that puts precomputed rows into the summary panel's table model, sets the title from
 * the selected container, writes the total purchases and budget labels in currency format, and
 * shows the Container Summary card unless it is already showing.
 */
final class SummaryRefreshTask implements Runnable {
	private Object[][] rows;
	private CategorySummaryPanel summaryPanel;
	
	SummaryRefreshTask(CategorySummaryPanel panel, Object[][] data) {
		summaryPanel = panel;
		rows = data;
	}
	
	public final void run() {
		((ObjectTableModel)summaryPanel.table.getModel()).setRows(rows);
		summaryPanel.updateTitle(summaryPanel.selectedContainer.getContainerName());
		summaryPanel.totalPurchasesLabel.setText("Total Purchases: " + BudgetApplication.currencyFormat.format(summaryPanel.totalSpent));
		summaryPanel.budgetLabel.setText("Budget: " + BudgetApplication.currencyFormat.format(summaryPanel.totalBudget));
		if (!SummaryCards.isShowingCard("Container Summary")) {
			SummaryCards.showCard("Container Summary");
		}
	}
}

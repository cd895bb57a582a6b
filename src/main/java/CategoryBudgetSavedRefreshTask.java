/**
 * Refreshes the budget totals after a category budget is saved. It updates the status bar before
 * reading its available budget, so the dialog gets the new value and shows it in currency format.
 * It then replaces the category in the tree, adds it to the summary cards, clears the category
 * graph and reloads the account tree. Last, it marks the session active.
 */
final class CategoryBudgetSavedRefreshTask implements Runnable {
    private CategoryBudgetSaveTask task;

    CategoryBudgetSavedRefreshTask(CategoryBudgetSaveTask task) {
        this.task = task;
    }

    public final void run() {
        StatusBar.updateAvailableBudget();
        StatusBar.updateBudgetTotal();
        this.task.parent.dialog.availableBudget = StatusBar.getAvailableBudget();
        this.task.parent.dialog.availableLabel
                .setText(BudgetApplication.currencyFormat
                        .format(this.task.parent.dialog.availableBudget));
        CategoryTree.replaceCategory(this.task.parent.dialog.category);
        SummaryCards.addCategoryItem(this.task.parent.dialog.category);
        CardContentPanels.clearCategoryGraph();
        AccountTree.reloadKeepingSelection();
        AppResources.sessionActive = true;
    }
}

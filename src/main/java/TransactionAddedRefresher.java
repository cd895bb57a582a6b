/**
 * Event-thread task run when a recurring-expense dialog finishes. If the dialog was in ADD mode,
 * isNew is false and selectedIndex is 0, it reloads the category tree, marks the session active
 * and refreshes whichever summary, graph or home card is showing for the affected selection. The
 * dialog window is disposed in every case.
 */
final class TransactionAddedRefresher implements Runnable {
	
	private RecurringExpenseDialog	dialog;
	
	TransactionAddedRefresher(RecurringExpenseDialog d) {
		dialog = d;
	}
	
	@Override
	public final void run() {
		
		/*
		 * If a purchase for this recurring expense was added, reload the category tree and
		 * refresh whichever view is showing.
		 */

		if (dialog.mode == EditMode.ADD && !dialog.isNew && dialog.selectedIndex == 0) {

			CategoryTree.reloadTree();
			AppResources.sessionActive = true;

			if (SummaryCards.isShowingCard("Category Summary")) {
				Category2 category;

				if ((category = CategoryTree.getSelectedCategory()) != null && category.getId() == dialog.expense.getCategoryId()) {
					SummaryCards.selectCategory(category.getId());
					CardContentPanels.clearCategoryGraph();
				}
			} else if (SummaryCards.isShowingCard("Container Summary")) {
				Container container;

				if ((container = CategoryTree.getSelectedBudgetCategory()) != null) {
					SummaryCards.selectContainer(container.getContainerId());
					CardContentPanels.clearContainerGraph();
				}
			} else if (HomeFrame.isCard("AcctDetails")) {
				HomeFrame.refreshAcctDetails();
			} else if (HomeFrame.isCard("AcctOverview")) {
				HomeFrame.refreshAcctOverview();
			}
		}

		dialog.dialog.dispose();
	}
}

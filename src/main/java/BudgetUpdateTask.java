/**
 * Carries computed budget figures to the event thread. The values are fixed at construction and
 * handed to displaySummary unchanged.
 */
final class BudgetUpdateTask implements Runnable {
    private Category2 category;
    private double budgetAmount;
    private double spentAmount;
    private double remainingAmount;
    private double overage;
    
    private CategorySummaryDialog panel;
    
    BudgetUpdateTask(CategorySummaryDialog panel, Category2 category,
        double budgetAmount, double spentAmount, double remainingAmount, double overage) {
        this.panel = panel;
        this.category = category;
        this.budgetAmount = budgetAmount;
        this.spentAmount = spentAmount;
        this.remainingAmount = remainingAmount;
        this.overage = overage;
    }
    
    public final void run() {
        panel.displaySummary(category, budgetAmount, 
                spentAmount, remainingAmount, overage);
    }
}

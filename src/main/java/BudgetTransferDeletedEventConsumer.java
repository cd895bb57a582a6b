/**
 * Removes the selected row of the transaction panel's table and then clears the category graph.
 * When no row is selected, the table and the graph are left as they are.
 */
final class BudgetTransferDeletedEventConsumer
  implements Runnable
{

    public final void run()
    {
        int i = panel.getSelectedRowIndex();
        // -1 means no row is selected, so nothing is updated.
        if(i != -1)
        {
            panel.removePurchaseRow(panel.toModelRow(i));
            CardContentPanels.clearCategoryGraph();
        }
    }

    BudgetTransferDeletedEventConsumer(TransactionPanel panel)
            {
                this.panel = panel;
            }
    private TransactionPanel panel;

}

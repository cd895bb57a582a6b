final class RemoveCategoryPurchaseRowTask implements Runnable
{
	private int rowIndex;
	private CategoryDetailPanel panel;
	
	RemoveCategoryPurchaseRowTask(CategoryDetailPanel panel, int rowIndex)
	{
		this.panel = panel;
		this.rowIndex = rowIndex;
	}
	
    public final void run()
    {
       // get the table data from the table model, 
       // remove the purchase, and update the category 
       Object[][] tableData = panel.purchaseModel.getRows();
       // Copies every row except rowIndex into an array one shorter, six columns wide. Removing
       // row 1 of 4 moves rows 0, 2, 3 to 0, 1, 2. The row count must match tableData.
       Object[][] newData = new Object[CategoryDetailPanel.getPurchaseRowCount()-1][6];
       // adjust row index if removing row with purchase index > rowIndex
       boolean adjust = false;
       for(int i = 0; i < CategoryDetailPanel.getPurchaseRowCount(); i++)
       {
          if(i != rowIndex)
          {
             newData[adjust?i-1:i][0] = tableData[i][0];
             newData[adjust?i-1:i][1] = tableData[i][1];
             newData[adjust?i-1:i][2] = tableData[i][2];
             newData[adjust?i-1:i][3] = tableData[i][3];
             newData[adjust?i-1:i][4] = tableData[i][4];
             newData[adjust?i-1:i][5] = tableData[i][5];
          }
          else
             adjust = true;
       }
       // set the model's new data
       panel.purchaseModel.setRows(newData);
       // The tree is updated only after the model holds the shortened rows.
       CategoryTree.replaceCategory(panel.category);
       // reload the panels with the new data
       panel.reloadTables();
       
       // update the session and the graphs 
       AppResources.sessionActive = true;
       CardContentPanels.clearCategoryGraph();
       CardContentPanels.clearContainerGraph();
    }
}

final class EditSelectedRowTask implements Runnable
{
	private CashSummaryPanel owner;
	
	EditSelectedRowTask(CashSummaryPanel owner)
	{
		this.owner = owner;
	}
	
    /**
     * Opens the purchase editor for the currently selected row, if any.
     */
	 public final void run()
    {
       int selectedRow;
       // -1 means no selection, and then nothing happens.
       if((selectedRow = CashSummaryPanel.purchaseTable.getSelectedRow()) != -1)
          CashSummaryPanel.editSelectedPurchase(owner);
    }
}

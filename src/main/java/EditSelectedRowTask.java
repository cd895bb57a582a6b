final class EditSelectedRowTask implements Runnable
{
	private CashSummaryPanel owner;
	
	EditSelectedRowTask(CashSummaryPanel owner)
	{
		this.owner = owner;
	}
	
    /**
     * Removes the currently selected row (the deleted purchase), if any.
     */
	 public final void run()
    {
       int selectedRow;
       // -1 means no selection, and then nothing happens.
       if((selectedRow = CashSummaryPanel.purchaseTable.getSelectedRow()) != -1)
          CashSummaryPanel.removeRow(owner, selectedRow);
    }
}

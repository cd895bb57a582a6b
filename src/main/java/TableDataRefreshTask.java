/**
 * Runnable that replaces the rows of the shared static transferTable's model, which must be an
 * ObjectTableModel, with its array.
 */
final class TableDataRefreshTask implements Runnable {
    
    private Object[][] rows;
    
    @Override
    public final void run() {
        ((ObjectTableModel) CategoryDetailPanel.
                transferTable.getModel())
                    .setRows(rows);
    }

    TableDataRefreshTask(final Object[][] newRows) {
        this.rows = newRows;
    }

}

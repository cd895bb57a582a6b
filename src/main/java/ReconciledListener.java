/*
 * Table model listener that stores a purchase row's reconciled checkbox: it maps the edited view
 * row to a model row, reads the cell, and takes the purchase id from the hidden column at index
 * columnCount.
 */
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public final class ReconciledListener implements TableModelListener {
  private CashSummaryPanel panel;
  
  public ReconciledListener(CashSummaryPanel panel) {
    this.panel = panel;
  }
  
  /**
   * Stores the reconciled flag of the edited purchase row.
   * 
   * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
   */
  public final void tableChanged(TableModelEvent e) {
  	try {
      int firstRow = e.getFirstRow();
      int column = e.getColumn();
      // Structural events report -1 for the row or column, so they are skipped.
      if (firstRow >= 0 && column >= 0) {
        panel.tableModel.getColumnName(column);
        int modelRow = CashSummaryPanel.purchaseTable.convertRowIndexToModel(firstRow);
        
        Object value = panel.tableModel.getValueAt(modelRow, column);
        // Parses the cell text, so "true" in any case gives true and any other text gives false.
        Boolean checked = new Boolean(value.toString());
        String purchaseId = panel.tableModel.getValueAt(modelRow, CashSummaryPanel.columnCount).toString();
        
        panel.dataStore.setReconciled(Integer.parseInt(purchaseId), checked);
      }
  	} catch (Exception e1) {
  	  CashSummaryPanel.logger.error("ERROR updating reconciled", e1);
  	}
  }
}

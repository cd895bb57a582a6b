import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class DeletePaycheckListener implements ActionListener
{
	private PaycheckDialog2 owner;
	
	DeletePaycheckListener(PaycheckDialog2 owner)
	{
		this.owner = owner;
	}
	
	/**
	 * A row must be selected. With none, getSelectedRow gives -1 and the conversion below throws.
	 */
	public final void actionPerformed(ActionEvent event)
    {
       // find selected row index
       int selectedRow = owner.table.getSelectedRow();
       // The model row reads the data and is the row removed, since sorting can reorder the view.
       int modelRow = owner.table.convertRowIndexToModel(selectedRow);
       // get table model
       Object[][] rows = ((ObjectTableModel)owner.table.getModel()).getRows();
       // get paycheck index from selected row
       int rowIndex = Integer.parseInt(rows[modelRow][2].toString());
       // find the paycheck according to its index and row data
       Category paycheck = owner.findPaycheck(
          rowIndex, rows[modelRow]);
       // The total, the list and the table row change only when the database delete succeeds.
       // delete paycheck from database
       try
       {
          owner.db.deletePaycheck(paycheck);
       }
       catch(SQLException e)
       {
          JOptionPane.showMessageDialog(owner.dialog, "An unexpected " +
             "error occurred deleting paycheck.",
             "DB ERror", JOptionPane.ERROR_MESSAGE);
          PaycheckDialog2.logger.error(e,e);
          return;
       }
       owner.totalPay -= paycheck.getAmount();
       owner.updateTotal();
       // remove paycheck from pay period
       owner.paychecks.removeElement(paycheck);
       // remove corresponding table row
       owner.removePaycheckRow(modelRow);
    }
}

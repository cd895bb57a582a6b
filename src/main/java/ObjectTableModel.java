/*
 * Table model over a plain two-dimensional row array and a fixed array of column names. setRows
 * keeps the caller's array and getRows returns that same array, so the model and its callers share
 * it. setValueAt writes into that array and notifies listeners for just that cell. Column classes
 * come from the values in row 0, and editability is set per column, never per row.
 */
import javax.swing.table.AbstractTableModel;

public final class ObjectTableModel extends AbstractTableModel {
	
	private Object[][] rows = new Object[0][0];
	private String[] columnNames;
	private Integer[] editableColumns = new Integer[0];
	
	public ObjectTableModel(String[] names) {
		this.columnNames = names;
	}
	
	public ObjectTableModel(Object[] names) {
		this.columnNames = toStrings(names);
	}
	
	private static String[] toStrings(Object[] objects) {
		String[] s = new String[objects.length];
		
		for (int i = 0; i < objects.length; i++) {
			s[i] = objects[i].toString();
		}
		
		return s;
	}
	
	public final int getColumnCount() {
		return this.columnNames.length;
	}

	public final int getRowCount() {
		return this.rows.length;
	}

	public final String getColumnName(int col) {
		return this.columnNames[col];
	}

	public final Object getValueAt(int row, int col) {
		return this.rows[row][col];
	}
	
	public final Object[][] getRows() {
		return this.rows;
	}
	
	public final Class getColumnClass(int colInd) {
		// An empty model has no first row to take the class from; like a null cell it gives
		// Object, since the table's sorter needs a class for every column.
		if (this.rows.length == 0)
			return Object.class;
		// For example, a Double in row 0 makes the whole column report Double.class, even if later
		// rows hold other types.
		Object obj = getValueAt(0, colInd);
		if (obj != null)
			return obj.getClass();
		
		return Object.class;
	}
	
	public final boolean isCellEditable(int row, int col) {
		// A column listed here is editable in every row; for example, {2} makes only column 2
		// editable.
		for (Integer column : this.editableColumns) {
			if (column == col)
				return true;
		}
		
		return false;
	}	
	
	public final void setRows(Object[][] rows) {
		this.rows = rows;
		this.fireTableDataChanged();
	}
	
	public final void setEditableColumns(Integer[] columns) {
		this.editableColumns = columns;
	}
	
	public final void setValueAt(Object value, int row, int col)
	{
		this.rows[row][col] = value;
		this.fireTableCellUpdated(row, col);
	}
}

/*
 * Table cell renderer that formats values with the shared currency format and shows null as empty
 * text.
 */
import javax.swing.table.DefaultTableCellRenderer;

public final class CurrencyCellRenderer extends DefaultTableCellRenderer {
	@Override
	public final void setValue(final Object value) {
		setText((value == null) ? "" : BudgetApplication.currencyFormat.format(value));
	}
}

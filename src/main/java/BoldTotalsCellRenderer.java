/*
 * Renders table cells with the default look, then bolds the font for every cell of a row whose
 * first-column text is a summary label, compared ignoring case.
 */
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a row in bold when its first column reads totals, averages
 * or total.
 */
final class BoldTotalsCellRenderer extends DefaultTableCellRenderer {

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

        final Object object = table.getValueAt(row, 0);

        // The superclass call resets the font to the table's on each call, so bold never carries
        // over to other rows; a null first cell keeps the plain font.
        if (object != null && (object.toString().equalsIgnoreCase("totals")
                || object.toString().equalsIgnoreCase("averages")
                || object.toString().equalsIgnoreCase("total")))
            setFont(getFont().deriveFont(Font.BOLD));

        return this;
    }
}

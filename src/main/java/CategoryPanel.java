/*
 * Panel with a labelled category combo box above a date range panel, reporting the selected
 * category text and the range panel's months and range.
 */
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

/**
 * The panel used to select a category together with a date range.
 */
public final class CategoryPanel extends JXPanel {

    private JComboBox categoryBox;
    private DateRangePanel table = new DateRangePanel();

    public CategoryPanel(Vector categories) {

        // No insets, one column each for the label and the combo, and a 10-pixel gap before the
        // range row.
        setLayout(new MigLayout("ins 0", "[][]", "[]10[]"));

        final JLabel categoryLabel = new JLabel("Select Category:");

        categoryBox = new JComboBox(categories);

        add(categoryLabel, "align right");
        add(categoryBox, "grow, wrap");
        add(table, "grow, span");
    }

    public final String getSelectedCategory() {
        // Throws NullPointerException when no item is selected, as with an empty vector.
        return categoryBox.getSelectedItem().toString();
    }

    public final int getSelectedRow() {
        return table.getMonths();
    }

    public final SimpleDate getSelectedRecord() {
        return table.getRange();
    }
}

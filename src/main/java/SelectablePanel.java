/*
 * Lets the user pick categories from a list, with a Select All check box above it and a
 * DateRangePanel beside it. The list is filled once from the given vector. The getters read the
 * list selection and the date range panel.
 */
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public final class SelectablePanel extends JXPanel {
    private JCheckBox selectAllBox;
    private JScrollPane listScroll;
    JList list;
    private DefaultListModel listModel;
    private DateRangePanel dateRange;

    public SelectablePanel(Vector items) {
        this.listModel = new DefaultListModel();
        this.dateRange = new DateRangePanel();
        this.setLayout(new MigLayout("ins 0", "[]10[]", "[]"));
        JXPanel listPanel = new JXPanel(new MigLayout("ins 0", "[]", "[]5[]"));
        this.selectAllBox = new JCheckBox("Select All");
        this.selectAllBox.addActionListener(new SelectAllListener(this));
        listPanel.add(this.selectAllBox, "align left, wrap");

        // Every element must be a Category2, since any other type fails the cast here.
        for (Category2 item : (Vector<Category2>) items) {
            this.listModel.addElement(item);
        }

        this.list = new JList(this.listModel);
        this.listScroll = new JScrollPane(this.list);
        listPanel.add(this.listScroll, "grow, span, wrap");
        this.add(listPanel, "grow");
        this.add(this.dateRange, "grow");
    }

    public final Object[] getSelectedItems() {
        Object[] selected;
        // An empty selection gives null, not an empty array, so callers must check for null.
        return ((selected = this.list.getSelectedValues()).length == 0) ? null : selected;
    }

    public final int getSelectedCategoryId() {
        // The value comes from the date range panel's month count, not from the list.
        return this.dateRange.getMonths();
    }

    public final SimpleDate getSelectedDate() {
        return this.dateRange.getRange();
    }
}

/*
 * Builds a panel with an Add button above a scrolling one-column Summary table. The table allows
 * one selected row at a time and hides its column control and grid. Its mouse events go to a
 * SummaryTableMouseListener that is given this panel.
 */
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public final class SummaryPanel extends JXPanel {
    StripedTable table;

    public SummaryPanel() {
        this.setLayout(new MigLayout("", "[]", "[]5[]"));
        this.add(new JButton("Add"), "align left, wrap");
        String[] columnNames = new String[]{"Summary"};
        ObjectTableModel tableModel = new ObjectTableModel(columnNames);
        (this.table = new StripedTable(tableModel)).setColumnControlVisible(false);
        this.table.addMouseListener(new SummaryTableMouseListener(this));
        ListSelectionModel selectionModel;
        (selectionModel = this.table.getSelectionModel()).setSelectionMode(0);
        this.table.setSelectionModel(selectionModel);
        this.table.setShowGrid(false);
        this.table.setFillsViewportHeight(true);
        this.add(new JScrollPane(this.table), "width 475lp, height 150lp, span, grow");
    }
}

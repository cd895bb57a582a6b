/*
 * Panel with two multi-select lists, available and selected report columns, and move buttons
 * between them. The >> and << buttons hand this panel to ListMoveToSelectedListener and
 * MoveItemsListener. setColumns fills the available list and empties the selected one, and a
 * Customize button starts disabled.
 */
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public final class ReportColumnSelector extends JXPanel {

    private JButton removeButton = new JButton("<<");
    private JButton addButton = new JButton(">>");
    JButton customizeButton;

    /**
     * Each model backs the JList on its side; both are package-visible, like the lists and
     * customizeButton.
     */
    DefaultListModel availableModel = new DefaultListModel();
    DefaultListModel selectedModel = new DefaultListModel();
    JList availableList;
    JList selectedList;

    public ReportColumnSelector() {

        // Three columns hold the available list, the move buttons and the selected list; Customize
        // takes the second row, spanning at the right.
        setLayout(new MigLayout("ins 0", "[][][]", "[]10[]"));

        JXPanel panel1 = new JXPanel(new MigLayout("", "[]",
                "[]15[][][]"));

        panel1.add(new JLabel("Available Report Columns"),
                "center, wrap");

        availableList = new JList(availableModel);
        availableList
                .setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        panel1.add(new JScrollPane(availableList),
                "width 155lp, height 150lp, spany");
        add(panel1, "growy");

        // The 95 gap above the first row pushes the two move buttons down beside the lists instead
        // of at their top.
        JXPanel panel2 = new JXPanel(new MigLayout("", "[grow]",
                "95[]5[]"));

        addButton.addActionListener(new ListMoveToSelectedListener(
                this));
        removeButton.addActionListener(new MoveItemsListener(
                this));

        panel2.add(addButton, "wrap");
        panel2.add(removeButton);

        add(panel2, "growy, center");

        JXPanel panel3 = new JXPanel(new MigLayout("", "[]",
                "[]15[][][]"));

        panel3.add(new JLabel("Selected Report Columns"),
                "center, wrap");

        selectedList = new JList(selectedModel);
        selectedList
                .setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        panel3.add(new JScrollPane(selectedList),
                "width 155lp, height 150lp, spany");
        add(panel3, "growy, wrap");

        customizeButton = new JButton("Customize");
        // Nothing in this class enables it.
        customizeButton.setEnabled(false);
        customizeButton
                .addActionListener(new ItemsActionListener(this));
        add(customizeButton, "span, align right");
    }

    /**
     * Both models are cleared before refilling, so setColumns({"Date","Amount"}) leaves those two,
     * in order, in the available list and the selected list empty. Duplicates are kept, and a null
     * array throws NullPointerException after both lists are cleared.
     */
    public final void setColumns(String[] columns) {

        availableModel.removeAllElements();
        selectedModel.removeAllElements();

        for (String s : columns) {
            availableModel.addElement(s);
        }

    }

}

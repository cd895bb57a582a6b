/*
 * Builds the sidebar. A task pane container holds the category and account panes inside a scroll
 * pane. The scroll pane sits in a list panel, which is one card of a static card panel next to a
 * blank card. The constructor writes the panes and the card panel to static fields, so each new
 * instance replaces what getCardPanel returns. On non-Windows platforms the container, scroll pane
 * and list panel get the blue background, and the blank card is blue everywhere.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

public final class SidebarPanel implements ActionListener {
    private JXPanel listPanel = new JXPanel();
    private JXTaskPaneContainer taskPaneContainer;
    private Color background = new Color(51, 102, 255);
    private static JXTaskPane categoryTaskPane;
    private static JXPanel cardPanel;
    private static JXTaskPane accountTaskPane;

    public SidebarPanel() {
        new BudgetDatabase();
        this.taskPaneContainer = new JXTaskPaneContainer();
        categoryTaskPane = CategoryTree.createTaskPane();
        accountTaskPane = AccountTree.buildTaskPane();
        GoalsPanel.createPanel();
        this.taskPaneContainer.add( categoryTaskPane );
        this.taskPaneContainer.add( accountTaskPane );
        JScrollPane scrollPane;
        (scrollPane = new JScrollPane()).setViewportView(this.taskPaneContainer);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        if(!PlatformUtil.isWindows()){
            this.taskPaneContainer.setBackground(this.background);
            scrollPane.setBackground(this.background);
            this.listPanel.setBackground(this.background);
        }
        GridBagConstraints constraints;
        (constraints = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        this.listPanel.setLayout(new GridBagLayout());
        this.listPanel.add(scrollPane, constraints);
        // 200 by 400 is set as the preferred, current and minimum size, so the panel won't shrink
        // below it in layouts that honour minimum sizes.
        this.listPanel.setPreferredSize(new Dimension(200, 400));
        this.listPanel.setSize(this.listPanel.getPreferredSize());
        this.listPanel.setMinimumSize(this.listPanel.getPreferredSize());
        JXPanel blankPanel;
        (blankPanel = new JXPanel()).setBackground(this.background);
        (cardPanel = new JXPanel(new CardLayout())).add(blankPanel, "Blank");
        // The list panel card is shown at start, and "Blank" stays selectable by name through the
        // card layout.
        cardPanel.add(this.listPanel, "List Panel");
        ((CardLayout)cardPanel.getLayout()).show(cardPanel, "List Panel");
    }

    /**
     * Returns the card panel from the most recent constructor call, or null before any
     * SidebarPanel is built.
     */
    public static JXPanel getCardPanel() {
        return cardPanel;
    }

    public final void actionPerformed(ActionEvent e) {
        e.getActionCommand().equals("Add Category Group");
    }
}

/*
 * Tree whose tooltip is a double-click hint shown only over nodes two levels below the root, with
 * the node under the mouse found through the dialog's categoryTree.
 */
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

final class ToolTipTree extends JTree {

    private DispersalDialog panel;

    ToolTipTree(DispersalDialog panel, TreeModel model) {

        super(model);
        this.panel = panel;
    }

    @Override
    public final String getToolTipText(MouseEvent me) {

        /**
         * Puts up a tip to inform of double click functionality
         * only on nodes at level two of the tree.
         */
        if (me != null) {
            final TreePath path = panel.categoryTree.getPathForLocation(me.getX(), me.getY());

            if (path != null) {
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();

                // The root is level zero; any other level, or a point off every row, returns null,
                // and Swing then shows no tooltip.
                if (node != null)
                    if (node.getLevel() == 2)
                        return "Double Click to Modify Budget";
                    else
                        return null;
            }
        }

        return null;
    }
}

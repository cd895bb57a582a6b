/*
 * Tree cell renderer that uses the closed-folder icon for a childless node at depth 1, and for a
 * childless root, so these nodes are drawn as empty folders instead of leaves.
 */
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class TreeIconRenderer extends DefaultTreeCellRenderer {

	public TreeIconRenderer(byte b) {

	}

	public TreeIconRenderer() {

	}

	@Override
	public final Component getTreeCellRendererComponent(final JTree tree,
			final Object value, final boolean selected, final boolean expanded,
			final boolean leaf, final int row, final boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded,
				leaf, row, hasFocus);
		// Every tree node must be a DefaultMutableTreeNode, or this cast throws
		// ClassCastException.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		if (TreeUtils.depth(node) == 1 && node.getChildCount() == 0) {
			setIcon(closedIcon);
		} else if (node.isRoot() && node.getChildCount() == 0) {
			setIcon(closedIcon);
		}

		return this;
	}
}

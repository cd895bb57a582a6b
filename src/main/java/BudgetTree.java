/*
 * Gives tree nodes exactly three levels below the root the tooltip "Double Click to Modify
 * Budget"; all other locations get none. The hit test uses the owner panel's containerTree rather
 * than this tree.
 */
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

final class BudgetTree extends JTree {
	private BudgetCategoriesPanel owner;

	BudgetTree(BudgetCategoriesPanel panel, TreeModel model) {
		super(model);
		this.owner = panel;
	}

	@Override
	public final String getToolTipText(MouseEvent evt) {
		if (evt != null) {
			final TreePath path = this.owner.containerTree.getPathForLocation(evt.getX(), evt.getY());
			final DefaultMutableTreeNode node = path != null ? (DefaultMutableTreeNode) path.getLastPathComponent() : null;
			// The root is level 0, so level 3 means three steps down.
			final boolean isCategory = node != null && node.getLevel() == 3;
			return isCategory ? "Double Click to Modify Budget" : null;
		}

		return null;
	}
}

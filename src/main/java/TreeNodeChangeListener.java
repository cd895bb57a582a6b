import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class TreeNodeChangeListener implements TreeModelListener {

	@Override
	public final void treeNodesChanged(TreeModelEvent e) {
		DefaultMutableTreeNode	node;
		
		node = (DefaultMutableTreeNode) (e.getTreePath().getLastPathComponent());

		/*
		 * If the event lists children, then the changed node is the child of the node we've already gotten.  Otherwise,
		 * the changed node and the specified node are the same.
		 */

		try {
			// getChildIndices() returns null when the event names the changed node itself; the
			// resulting NullPointerException is caught and ignored, so such events are dropped
			// quietly.
			int index = e.getChildIndices()[0];
			node.getChildAt(index);
		} catch (NullPointerException npe) {}
	}
	
	@Override
	public final void treeNodesInserted(TreeModelEvent e) {}
	
	@Override
	public final void treeNodesRemoved(TreeModelEvent e) {}

	@Override
	public final void treeStructureChanged(TreeModelEvent e) {}
}

/*
 * Calls CategoryTree.selectNode for one node on its own thread rather than on the caller's.
 */
import javax.swing.tree.DefaultMutableTreeNode;

final class SelectNodeTask extends LoggingThread {
    private DefaultMutableTreeNode node;

    SelectNodeTask(DefaultMutableTreeNode node) {
        this.node = node;
    }

    @Override
    public final void run() {
        CategoryTree.selectNode(node);
    }
}

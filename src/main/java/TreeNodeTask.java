/*
 * Expands the given node through CategoryTree when this LoggingThread runs.
 */
import javax.swing.tree.DefaultMutableTreeNode;

final class TreeNodeTask extends LoggingThread {
   private DefaultMutableTreeNode node;
   
   TreeNodeTask(DefaultMutableTreeNode node) {
      this.node = node;
   }

   @Override
   public final void run() {
      CategoryTree.expandNode(node);
   }
   
}

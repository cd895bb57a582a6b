/*
 * Writes each child's position under a container tree node to the database as its category rank.
 * The container id is looked up from the root node's text, then child i is stored with rank i; for
 * example, the third child gets 2. A SQLException stops the loop and is logged, and ranks already
 * written are kept.
 */
import java.sql.SQLException;

import javax.swing.tree.DefaultMutableTreeNode;

final class RankUpdateTask extends LoggingThread {

    private DefaultMutableTreeNode rootNode;
    
    @Override
    public final void run() {
        try {
            BudgetDatabase db = new BudgetDatabase();
            
            int containerId = db.getContainerId(rootNode.toString());
            
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                DefaultMutableTreeNode node = 
                        (DefaultMutableTreeNode) rootNode.getChildAt(i);

                String category = TreeUtils.stripTextAfter(node, ":");
                
                db.updateCategoryRank(category, containerId, i);
            }
            
        } catch (SQLException e) {
            TreeUtils.logger.error("updateAllRanks() failed", e);
        }
    }

    RankUpdateTask(final DefaultMutableTreeNode containerNode) {
        super();
        this.rootNode = containerNode;
    }

}

/*
 * Deletes the container named by the tree's last selected node and removes that node from the
 * root. It then refreshes the tree and switches the summary, card, content and graph areas to
 * their blank views. An unknown name is only logged, and an SQL failure during the delete is
 * logged with the tree left unchanged.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.tree.DefaultMutableTreeNode;

final class DeleteContainerListener implements ActionListener {
    public final void actionPerformed(ActionEvent actionEvent) {
        try {
            // A node must be selected; with none, node is null and the next line throws.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) CategoryTree.categoryTree.getLastSelectedPathComponent();
            Container container = CategoryTree.findBudgetCategory(node.toString());
            if (container != null) {
                CategoryTree.dataStore.deleteContainer(container);
                CategoryTree.rootNode.remove(node);
                CategoryTree.refreshTree();
                SummaryCards.showBlankCard();
                CardPanelManager.showBlankCard();
                CardContentPanels.showBlank();
                GraphCards.showBlank();
            } else {
                CategoryTree.logger.error("Container: " + node.toString() + " NOT FOUND.");
            }
        } catch (SQLException e) {
            CategoryTree.logger.error("Error while deleting a container", e);
        }
    }
}

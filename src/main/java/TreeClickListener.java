/*
 * Handles mouse presses on the category tree; the other mouse events do nothing. Each press clears
 * the account and goal selections, then finds the row under the pointer. If a node is selected,
 * the details card is shown and the views are loaded. A level-1 container node fills the summary,
 * content, graph and editor views and may show a popup. A level-2 category node does the same with
 * the category found by name and may show a context menu.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TreeClickListener implements MouseListener {

    @Override
    public final void mouseReleased(MouseEvent evt) {
        // no-op
    }

    @Override
    public final void mouseEntered(MouseEvent evt) {
        // no-op
    }

    @Override
    public final void mouseExited(MouseEvent evt) {
        // no-op
    }

    @Override
    public final void mouseClicked(MouseEvent evt) {
        // no-op
    }

    @Override
    public final void mousePressed(final MouseEvent evt) {
        // These clears run on every press, even one that hits no row.
        AccountTree.clearSelection();
        GoalsPanel.clearGoalSelection();
        int selRow = 
                CategoryTree.categoryTree.getRowForLocation(
                        evt.getX(), evt.getY());
        TreePath selPath = 
                CategoryTree.categoryTree.getPathForLocation(evt.getX(), 
                        evt.getY());
        // -1 means the press hit no row, and nothing beyond the clears happens.
        if (selRow != -1) {
            // A right press selects the row under the pointer itself. A left press uses whatever
            // selection the tree holds when this listener runs.
            if (SwingUtilities.isRightMouseButton(evt)) {
                CategoryTree.categoryTree.setSelectionRow(selRow);
            }
            
            selPath.getPathCount();
            
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                    CategoryTree.categoryTree.getLastSelectedPathComponent();
            // Null when the tree holds no selection, in which case no card or view changes.
            if (node != null) {
                // Switches cards only when a different card is showing.
                if (!HomeFrame.isCard("CatDetails")) {
                    HomeFrame.showCard("CatDetails");
                }
                
                // Levels count from the root at 0, so containers are level 1 and their categories
                // level 2. Deeper nodes only get the card switch.
                if (node.getLevel() == 1) {
                    // For a container, adding is enabled and deleting is disabled. Level 2 sets
                    // the reverse.
                    MainMenuBar.setDeleteCategoryEnabled(false);
                    MainMenuBar.setAddCategoryEnabled(true);
                    
                    // Looked up by the node's full text and passed unchanged to the summary,
                    // content, graph and editor views.
                    final Container cont =
                        CategoryTree.findBudgetCategory(node.
                                toString());
                    
                    SummaryCards.setContainerData(cont);
                    CardContentPanels.setContainerData(cont);
                    GraphCards.updateContainerGraph(cont);
                    
                    CardPanelManager.showContainerEditor(cont);

                    if (SwingUtilities.isRightMouseButton(evt)) {
                        // check that the node doesn't have children.
                        if (node.getChildCount() == 0) {
                            CategoryTree.popupMenu.add(CategoryTree.deleteItem);
                        } else {
                            CategoryTree.popupMenu.remove(CategoryTree.deleteItem);
                        }
                        
                        CategoryTree.popupMenu.show(evt.getComponent(),
                                evt.getX(), evt.getY());
                    }
                } else if (node.getLevel() == 2) {
                    
                    // retrieve the available budget amount from the status
                    // bar.
                    final double available = 
                        StatusBar.getAvailableBudget();
                    
                    MainMenuBar.setDeleteCategoryEnabled(true);
                    MainMenuBar.setAddCategoryEnabled(false);
                    
                    final String catName = 
                        TreeUtils.stripTextAfter(
                                node,
                                ":");
                    
                    // Kept in the shared lastCategory field, so after this handler it holds the
                    // found category or null.
                    CategoryTree.lastCategory = CategoryTree.getCategoryByName(catName);
                    
                    if (CategoryTree.lastCategory != null) {
                        SummaryCards.setCategoryData(CategoryTree.lastCategory);
                        CardContentPanels.setCategoryData(CategoryTree.lastCategory);
                        GraphCards.updateCategoryGraph(CategoryTree.lastCategory);
                        CardPanelManager.showCategoryEditor(CategoryTree.lastCategory, 
                                available);
                    } else {
                        // A missing category is only logged. The menu items were already toggled,
                        // and a right press still shows the context menu.
                        CategoryTree.logger.error("INVALID STATE, category " 
                                + catName + " does not exist.");
                    }
                    
                    // This menu is shown even when the category lookup failed.
                    if (SwingUtilities.isRightMouseButton(evt)) {
                        CategoryTree.contextMenu.show(evt.getComponent(), evt.getX(), 
                                evt.getY());
                    }
                }
            }
        }
    }

    TreeClickListener() {
        super();
    }

}

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

final class BudgetTooltipTree extends JTree {
	BudgetTooltipTree(TreeModel treeModel) {
		super(treeModel);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
	 */
	public final String getToolTipText(MouseEvent ev) {
		String tip = null;
		DefaultMutableTreeNode node = null;
		
	    if (ev != null) {
	    	// The path is looked up in CategoryTree.categoryTree at the mouse position.
	    	TreePath path = CategoryTree.categoryTree.getPathForLocation(ev.getX(), ev.getY());
	    	
	    	if (path != null) {
				if ((node = (DefaultMutableTreeNode)path.getLastPathComponent()) != null) {
					// Only level-2 nodes get a tip. Every other position returns null, which shows
					// no tooltip.
					if (node.getLevel() == 2) {
						// node text is "name: ...", look up the category by its name
						Category2 category = CategoryTree.getCategoryByName(TreeUtils.stripTextAfter(node, ":"));
						StringBuffer buffer = new StringBuffer();
						
						// The &nbsp; padding lines up the Available and Budget labels in the HTML
						// tooltip.
						buffer.append("<html>&nbsp;&nbsp;Available: " + BudgetApplication.currencyFormat.format(category.getBalance()) + "<br>");
						buffer.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Budget: " + BudgetApplication.currencyFormat.format(category.getAmount()) + "&nbsp;&nbsp;</html>");
						
						tip = buffer.toString();
					}
				}
	    	}
		}
		
		return tip;
	}
}

/*
 * On a double left-click on a node at depth 2 of the container tree, edits that category's budget.
 * The category description is taken from the node text, the category is looked up in the
 * allocations and a CategoryBudgetDialog is opened for it. The amount is read back when the
 * constructor returns, and the difference is applied to the available total. The allocation is
 * then updated and the node is relabelled. The other mouse events are ignored.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TreeNodeMouseListener implements MouseListener
{
	private BudgetCategoriesPanel tree;
	
	TreeNodeMouseListener(BudgetCategoriesPanel panel)
	{
		this.tree = panel;
	}

	/*
	 * Double-clicking a category node opens its budget editor and moves the
	 * difference in amount into or out of the available total.
	 */
	public final void mousePressed(MouseEvent e)
	{
		int row = tree.containerTree.getRowForLocation(e.getX(), e.getY());
		TreePath path = tree.containerTree.getPathForLocation(e.getX(), e.getY());
		
		// A row of -1 means the press missed every node, and then the path is null too.
		if (row != -1)
		{
			path.getPathCount();
			
			if ((e.getClickCount() == 2) && (SwingUtilities.isLeftMouseButton(e)))
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				
				// Nodes at any other depth ignore the double-click.
				if (TreeUtils.depth(node) == 2)
				{
					Category2 category;
					double oldAmount;
					
					// The text before "-" is the description, because the label written below
					// appends " - " and the formatted amount.
					String description = TreeUtils.stripTextAfter(node, "-");
					
					oldAmount = (category = tree.allocations.findItem(description)).getAmount();
					
					CategoryBudgetDialog dialog;
					double newAmount;
					
					// For example, with an old amount of 200, a new amount of 250 subtracts 50
					// from the available total, and a new amount of 150 adds 50 back; an unchanged
					// amount adds 0.
					if ((newAmount = (dialog = new CategoryBudgetDialog(tree.available, category, true, true, false, null)).getCategory().getAmount()) > oldAmount)
					{
						tree.subtractAvailable(newAmount - oldAmount);
					}
					else
					{
						tree.addAvailable(oldAmount - newAmount);
					}
					
					tree.allocations.updateItem((dialog).getCategory());
					
					// The label is rebuilt in the description-dash-amount form that the strip
					// above reads back.
					node.setUserObject(description + " - "
							+ BudgetApplication.currencyFormat.format(newAmount));

					tree.refreshTree();
				}
			}
		}
		
	}

	public final void mouseReleased(MouseEvent e) {}
	public final void mouseEntered(MouseEvent e) {}
	public final void mouseExited(MouseEvent e) {}
	public final void mouseClicked(MouseEvent arg0) {}
}

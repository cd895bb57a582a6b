/*
 * Static helpers for Swing trees of DefaultMutableTreeNode: measuring a node's position, searching
 * visible rows, trimming node labels and turning a node into a selectable TreePath. They build on
 * each other, such as findNodeStartingWith using depth and selectNode using pathTo.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class TreeUtils {
	static Logger logger = Logger.getLogger(TreeUtils.class);
	
	/**
	 * Calculate the tree depth of the specified tree node.  This method
	 * walks backwards up the specified <code>DefaultMutableTreeNode</code>
	 * until it reaches the root of the tree.
	 * @param node The starting <code>DefaultMutableTreeNode</code>
	 * @return The depth of the node working upwards to the root
	 */
	public static int depth(DefaultMutableTreeNode node) {
		// Adds one per parent step until the parent is the root; a root gives 0, and for root > A
		// > B, B gives 2.
		DefaultMutableTreeNode currentNode = node;
		DefaultMutableTreeNode parentNode = new DefaultMutableTreeNode("");
		boolean atRoot = false;
		int depth = 0;
		
		if (!currentNode.isRoot()) {
			while (atRoot == false) {
				parentNode = (DefaultMutableTreeNode)currentNode.getParent();
				
				if (!parentNode.isRoot()) {
					currentNode = parentNode;
					depth++;
				}
				else {
					atRoot = true;
					depth++;
				}
			}
		}
		
		return depth;
	}
	
	/**
	 * Counts the childless nodes directly before a leaf in preorder, stopping at the first node
	 * with children; a node with children gives 0. For parent P with leaves L1, L2, L3, L3 gives
	 * 2.
	 */
	public static int previousLeafCount(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode currentNode = node;
		DefaultMutableTreeNode previousNode = null;
		int count = 0;
		boolean done = false;
		
		if (currentNode.getChildCount() == 0) {
			while (!done) {
				previousNode = currentNode.getPreviousNode();
				
				if (previousNode.getChildCount() > 0) {
					done = true;
				}
				else {
					currentNode = previousNode;
					count++;
				}
			}
		}
		
		return count;
	}
	
	/**
	 * Expand all nodes of the <code>JTree</code> specified.
	 * @param tree The tree reference
	 */
	public static void expandAll(JTree tree) {
		int index = 0;
		
		// getRowCount is read again each pass, so rows revealed by an expansion are visited too
		// and every nested level opens.
		while (index < tree.getRowCount()) {
			tree.expandRow(index++);
		}
	}
	
	/**
	 * Scans visible rows top-down and returns the first depth-2 node whose text starts with
	 * prefix, or null; nodes hidden under collapsed parents are not rows and are never matched.
	 */
	public static DefaultMutableTreeNode findNodeStartingWith(JTree tree, String prefix) {
		int row = 0;
		DefaultMutableTreeNode node = null;
		
		while (row < tree.getRowCount()) {
			node = (DefaultMutableTreeNode)tree.getPathForRow(row).getLastPathComponent();
			
			if (node.toString().startsWith(prefix)) {
				if (TreeUtils.depth(node) == 2) {
					return node;
				}
			}
			row++;
		}
		
		return null;
	}
	
	public static String stripTextAfter(DefaultMutableTreeNode node, String pattern) {
		String value = node.toString();
		return trimFromLast(value, pattern);
	}
	
	/**
	 * Cuts at the last occurrence and trims; "Food: Groceries: $5" with ":" gives "Food:
	 * Groceries". Without the pattern the value is returned untrimmed.
	 */
	public static String trimFromLast(String value, String pattern) {
		int index = value.lastIndexOf(pattern);
		
		if (index != -1) {
			value = value.substring(0, index).trim();
		}
		
		return value;
	}
	
	/**
	 * Starts a RankUpdateTask for root and returns without waiting for it.
	 */
	public static void startBackgroundLoad(DefaultMutableTreeNode root) {
		RankUpdateTask updater = new RankUpdateTask(root);
		updater.start();
	}
	
	public static TreePath pathTo(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode current = node;
		List nodes = new ArrayList();

		// Collects from the node up to the root, then reverses so the path runs root first.
		while (current != null) {
			nodes.add(current);
			current = (DefaultMutableTreeNode)current.getParent();
		}
		
		Collections.reverse(nodes);
		return new TreePath(nodes.toArray());
}
	
	public static void selectNode(DefaultMutableTreeNode node, JTree tree) {
		TreePath path = TreeUtils.pathTo(node);
		tree.setSelectionPath(path);
	}
}

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public final class TreeDropListener implements DropTargetListener {
	//
	//	Instance variables
	//
	private JTree tree;
	/**
	 * Category2 entries created by string drops; every lookup below matches on description.
	 */
	private Vector items = new Vector();
	
	//
	//	Constructor
	//
	public TreeDropListener(JTree targetTree) {
	    tree = targetTree;
	    // Constructing the DropTarget registers this listener on the tree, so the instance needn't
	    // be stored.
	    new DropTarget(tree, this);
	 }
	
	//
	//	Static method used for resolving the
	//	node under the drop location
	//
	private static TreeNode getDropNode(DropTargetDragEvent e) {
        Point pt = e.getLocation();
        
        DropTargetContext dropContext = e.getDropTargetContext();
        JTree tree = (JTree) dropContext.getComponent();
        // Picks the nearest row even when the pointer is between rows; null only when the tree
        // shows no rows, and the next line then throws.
        TreePath selPath = tree.getClosestPathForLocation(pt.x, pt.y);
        return (TreeNode) selPath.getLastPathComponent();
	}
	
	//
	//	Used to resolve if the node
	//	can accept the drag operation
	//
	public final void dragEnter(DropTargetDragEvent e) {
		TreeNode pathNode = getDropNode(e);
		// Leaf nodes refuse the drag on entry; only nodes with children accept it.
		if(pathNode.isLeaf()) {
			e.rejectDrag();
		} else {
			e.acceptDrag(e.getDropAction());
		}
	}
	
	//
	//	Prevents the user from dragging to a root
	//	node
	//
	public final void dragOver(DropTargetDragEvent e) {
		// The cast assumes every tree node is a DefaultMutableTreeNode.
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) getDropNode(e);
		// Checked on every pointer move, so hovering over the root (depth 0) refuses the drag.
		int targetLevel = TreeUtils.depth(parentNode);
		
		if(targetLevel == 0) {
			e.rejectDrag();
		} else {
			e.acceptDrag(e.getDropAction());
		}
	}
	
	//
	//	Overridden stub
	//
	public final void dragExit(DropTargetEvent e) {
	}
    
	//
	//	Overridden stub
	//
	public final void dropActionChanged(DropTargetDragEvent e) {
	}

	//
	//	Overridden method for implementing
	//	drop behavior
	//
	public final void drop(DropTargetDropEvent e) {
		// Stays 0 unless the target is at depth 2, so a drop on a depth-1 node inserts as first
		// child with typeId 0.
		int idx = 0;
		
		// Initialize the source data
        Point pt = e.getLocation();
        
        // Resolve the drop context
        DropTargetContext dropContext = e.getDropTargetContext();
        JTree tree = (JTree) dropContext.getComponent();
        TreePath selPath = tree.getClosestPathForLocation(pt.x, pt.y);
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selPath.getLastPathComponent();
        DefaultMutableTreeNode finalParent = (DefaultMutableTreeNode) parent;
        
        // Resolve the type of node being dragged, and
        // adjust the target if the drag target is a subcategory
        if(TreeUtils.depth(parent) == 2) {
        	// A depth-2 target is redirected to its parent, inserting at the position
        	// TreeUtils.previousLeafCount gives.
        	idx = TreeUtils.previousLeafCount(parent);
        	finalParent = (DefaultMutableTreeNode) finalParent.getParent();
        }
        
        boolean accepted = false;
        try {
        	// Resolve the transferable data
        	Transferable tr = e.getTransferable();
        	DataFlavor flavors[] = tr.getTransferDataFlavors();
        	
        	// Iterate the data flavors
            for (int i = 0; i < flavors.length; i++) {
            	// Ensure the incoming data is supported
                if (!tr.isDataFlavorSupported(flavors[i])) {
                	// Only the first supported flavor is used; the method returns after handling
                	// it.
                	continue;
                }
                
                // Accept the drop
                e.acceptDrop(e.getDropAction());
                accepted = true;
                
                // Grab the data and instantiate object instances
                Object o = tr.getTransferData(flavors[i]);
                DefaultMutableTreeNode targetItem;
                
                // Is it a category or sub category?
                if(flavors[i].getHumanPresentableName().contains("String")) {
                	targetItem = new DefaultMutableTreeNode((String) o);
                	Category2 cat = new Category2();
                	// Parent text becomes the name and the dropped text the description, which is
                	// the key all lookups use.
                	cat.setName(finalParent.toString());
                	cat.setDescription(targetItem.toString());
                	cat.setTypeId(idx);
                	items.addElement(cat);
                } else {
                	targetItem = (DefaultMutableTreeNode) ((TreePath) o).getLastPathComponent();
                	// The moved node is matched by its text with everything after "-" removed,
                	// then given the new parent and index.
                	renameItem(TreeUtils.stripTextAfter(targetItem, "-"), finalParent.toString(), idx);
                }
                
                // Insert the node
                ((DefaultTreeModel) tree.getModel()).insertNodeInto(targetItem, finalParent, idx);
                
                // Expand all to display the item
                TreeUtils.expandAll(tree);
                
                // Notify the drag source of the completion
                e.dropComplete(true);
                return;
            }
            // Reached only when no flavor is supported.
            e.rejectDrop();
        } catch (Exception tfe) {
        	// Any exception, including a cast of unexpected data, rejects or fails the drop.
        	if(accepted) {
        		e.dropComplete(false);
        	} else {
        		e.rejectDrop();
        	}
        }
	}
	
	//
	//	Method used for renaming an existing node.
	//	Node is matched based on its description
	//
	private void renameItem(String description, String newName, int typeId) {
		// Only the first entry with a matching description is renamed.
		Enumeration items = this.items.elements();
		while(items.hasMoreElements()) {
			Category2 cat = (Category2) items.nextElement();
			if(cat.getDescription().equals(description)) {
				cat.setName(newName);
				cat.setTypeId(typeId);
				break;
			}
		}
	}
	
	//
	//	Method for updating an existing item in
	//	the data structure
	//
	public final void updateItem(Category2 target) {
		Enumeration items = this.items.elements();
		while(items.hasMoreElements()) {
			Category2 cat = (Category2) items.nextElement();
			// Unlike the other lookups, every entry with this description gets the amount, and
			// only the amount.
			if(cat.getDescription().equals(target.getDescription())) {
				// Update values
				cat.setAmount(target.getAmount());
			}
		}
	}
	
	//
	//	Method used to remove an item from the data structure
	//
	public final void removeItem(String target) {
		boolean deleteItem = false;
		int idx = 0;
		
		// Removes the first match only; with no match the vector is unchanged.
		for(int i = 0; i < this.items.size(); i++) {
			Category2 cat = (Category2) this.items.elementAt(i);
			if(cat.getDescription().equals(target)) {
				deleteItem = true;
				idx = i;
				break;
			}
		}
		
		if(deleteItem) {
			this.items.removeElementAt(idx);
		}
	}
	
	//
	//	Method used for getting the amount allocated for an Item
	//	
	public final double getItemValue(String description) {
		// Returns 0 when no entry matches, the same as an entry whose amount is 0.
		double val = 0;
		Enumeration items = this.items.elements();
		while(items.hasMoreElements()) {
			Category2 cat = (Category2) items.nextElement();
			if(cat.getDescription().equals(description)) {
				val = cat.getAmount();
				break;
			}
		}
		return val;
	}
	
	//
	//	Method for finding an item in the data structure
	//
	public final Category2 findItem(String target) {
		// Null when no description matches.
		Category2 result = null;
		Enumeration items = this.items.elements();
		while(items.hasMoreElements()) {
			Category2 cat = (Category2) items.nextElement();
			if(cat.getDescription().equals(target)) {
				result = cat;
				break;
			}
		}
		return result;
	}
	
	//
	//	Method for getting the entire vector
	//
	public final Vector getItems() {
		// Returns the live vector, so callers' changes affect every lookup here.
		return items;
	}
}

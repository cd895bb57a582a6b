/*
 * Turns a JTree into a drop target for moving its own nodes. While dragging, leaf nodes are
 * refused on entry and the top-level node is refused while moving. On a drop, the dragged node
 * moves in the tree model, CategoryTree learns of the move, and the menus and display cards are
 * reset. A drop onto a depth-2 node is redirected to that node's parent.
 */
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public final class TreeDropTarget implements DropTargetListener {

	private JTree tree;

	public TreeDropTarget(JTree jTree) {
		this.tree = jTree;
		// The DropTarget is not stored; building it with the tree registers this listener on the
		// component.
		new DropTarget( this.tree,
				this /* DropTargetListener */
		);
	}

	/**
	 * Takes the closest row, not the exact one, so a point below the last row still resolves to a
	 * node.
	 */
	private static TreeNode getTargetNode(DropTargetDragEvent event) {
		Point location = event.getLocation();
		JTree tree = (JTree)event.getDropTargetContext().getComponent();
		TreePath path = tree.getClosestPathForLocation( location.x, location.y );
		return (TreeNode)( path.getLastPathComponent() );
	}

	@Override
	public final void dragEnter(DropTargetDragEvent event) {

		if ( getTargetNode( event ).isLeaf() ) {
			event.rejectDrag();
		} else {
			event.acceptDrag( event.getDropAction() );
		}
	}

	@Override
	public final void dragOver(DropTargetDragEvent event) {

		// Disallow dropping on the top-level node
		if ( TreeUtils.depth( (DefaultMutableTreeNode)getTargetNode( event ) ) == 0 ) {
			event.rejectDrag();
		} else {
			event.acceptDrag( event.getDropAction() );
		}
	}

	@Override
	public final void dragExit(DropTargetEvent event) {
	}

	@Override
	public final void dropActionChanged(DropTargetDragEvent event) {
	}

	@Override
	public final void drop(DropTargetDropEvent event) {
		Point location = event.getLocation();
		JTree tree = (JTree)event.getDropTargetContext().getComponent();
		TreePath path = tree.getClosestPathForLocation( location.x, location.y );
		DefaultMutableTreeNode targetNode = DefaultMutableTreeNode.class.cast( path.getLastPathComponent() );
		int index = 0;

		/**
		 * If the node dropped onto is at depth 2, the drop site becomes
		 * that node's parent.
		 */
		DefaultMutableTreeNode dropdNode = targetNode;
		DefaultMutableTreeNode parentNode = targetNode;
		// At any other depth the node is inserted as the first child, index 0, of the target
		// itself. At depth 2 the index comes from TreeUtils.previousLeafCount.
		if ( TreeUtils.depth( targetNode ) == 2 ) {
			index = TreeUtils.previousLeafCount( dropdNode );
			parentNode = (DefaultMutableTreeNode)parentNode.getParent();
		}

		boolean accepted = false;
		try {
			Transferable tr = event.getTransferable();
			DataFlavor[] flavours = tr.getTransferDataFlavors();
			for (int i = 0; i < flavours.length; i++) {
				// The first flavour that the transferable reports as supported is used, and its
				// data is cast to a TreePath; any other kind of data throws and is handled below.
				if ( tr.isDataFlavorSupported( flavours[i] ) ) {

					event.acceptDrop( event.getDropAction() );
					accepted = true;

					TreePath draggedPath = (TreePath)tr.getTransferData( flavours[i] );
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)draggedPath.getLastPathComponent();
					DefaultMutableTreeNode oldParent = (DefaultMutableTreeNode)node.getParent();
					String categoryName = TreeUtils.stripTextAfter( node, ":" );

					/**
					 * Move the node, then flag whether it was dropped under a
					 * different parent
					 */
					( (DefaultTreeModel)tree.getModel() ).insertNodeInto( node, parentNode, index );
					TreeUtils.expandAll( tree );
					boolean modifiedParent = false;

					// oldParent was read before insertNodeInto moved the node away from it.
					// Parents are compared by their text, so two different parents with the same
					// text count as unchanged.
					if ( parentNode.getChildCount() > 0 ) {
						if ( !oldParent.toString().equals( parentNode.toString() ) ) {
							modifiedParent = true;
						}
					}

					CategoryTree.moveCategory( categoryName, parentNode, modifiedParent );

					/**
					 * Disable the delete category menu item and clear the
					 * displays after the drop
					 **/
					MainMenuBar.setDeleteCategoryEnabled( false );
					SummaryCards.showBlankCard();
					CardPanelManager.showBlankCard();
					CardContentPanels.showBlank();
					GraphCards.showBlank();

					// Completed only after the move and the display reset; any exception along the
					// way rejects the drop, or completes it as failed once it was accepted.
					event.dropComplete( true );
					return;
				}
			}
			event.rejectDrop();
		} catch (Exception e) {
			// After acceptDrop only dropComplete is valid, so a failure after acceptance reports
			// the drop as failed instead of rejecting it.
			if ( accepted ) {
				event.dropComplete( false );
			} else {
				event.rejectDrop();
			}
		}
	}
}

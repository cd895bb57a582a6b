/*
 * Lets nodes be dragged out of a JTree as move operations. The constructor registers a move
 * gesture recognizer on the tree. A recognized gesture stores the selected node in draggedNode and
 * starts a drag that carries its TreePath. dragEnter sets the cursor, and a successful move
 * removes the node from its old parent. draggedNode is shared between the gesture and the end
 * callback, so each new drag replaces it.
 */
import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public final class TreeNodeDragSource implements DragGestureListener,
    DragSourceListener {

  private DragSource dragSource;
  private TreePathTransferable transferable;
  private DefaultMutableTreeNode draggedNode;
  private JTree tree;

  public TreeNodeDragSource(JTree source) {
    tree = source;
    dragSource = new DragSource();
    dragSource.createDefaultDragGestureRecognizer(
    						tree,
            DnDConstants.ACTION_MOVE,
            this);
  }
  
  // DragGestureListener
  public final void dragGestureRecognized(DragGestureEvent dge) {
         
    //get the selected node
    TreePath path = tree.getSelectionPath();
    // No selection means there is nothing to drag.
    if (path == null) {
      return;
    }
    draggedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
    
    int nodeDepth = TreeUtils.depth(draggedNode);
    
    // A path count of 1 is the root, so the root never drags. Nodes whose TreeUtils depth is 1 are
    // also kept in place.
    if((path != null) && (path.getPathCount() > 1) && (nodeDepth != 1)) {
      //create a transferable object from the selected path
      transferable = new TreePathTransferable(path);
      dragSource.startDrag(dge,
    		  			DragSource.DefaultMoveDrop, 
            			transferable, //an implementation of Transferrable
            			this); //an implementation of DragSourceListener
    }
  }

  // DragSourceListener
 
  public final void dragEnter(DragSourceDragEvent dsde) {
    Point location = dsde.getLocation();    
    DragSourceContext context = dsde.getDragSourceContext();
    Component component = context.getComponent();
    int dropAction = dsde.getDropAction();

    // Only move or copy actions get the drop cursor; any other action shows no-drop.
    if(dropAction != DnDConstants.ACTION_MOVE && dropAction != DnDConstants.ACTION_COPY){
      context.setCursor(DragSource.DefaultCopyNoDrop);
    } else {
      context.setCursor(DragSource.DefaultCopyDrop);
    }
  }


  public final void dragExit(DragSourceEvent dse) {    
  }

  
  public final void dragOver(DragSourceDragEvent dsde) {
  }

  
  public final void dropActionChanged(DragSourceDragEvent dsde) {    
  }

  
  public final void dragDropEnd(DragSourceDropEvent dsde) {

    // A failed drop or a copy leaves the source tree unchanged.
    if(dsde.getDropSuccess() && (dsde.getDropAction() == DnDConstants.ACTION_MOVE)) {
      // The parent is captured first because removeNodeFromParent detaches the node from it.
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode)draggedNode.getParent(); 
      DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
      model.removeNodeFromParent(draggedNode);
      
      // A parent left with no children is not reloaded.
      if (parent.getChildCount() > 0) {
    	  TreeUtils.startBackgroundLoad(parent);
      }
    }
  }
}

/*
 * Handles clicks on a CategoryDetailPanel's purchase tables: a right-click opens the purchase
 * popup, and a left double-click edits the row.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

final class TableMouseHandler implements MouseListener {

   private CategoryDetailPanel owner;
   
   public final void mouseReleased(MouseEvent e) {
   }
   
   public final void mouseEntered(MouseEvent e) {
   }
   
   public final void mouseExited(MouseEvent e) {
   }
   
   public final void mousePressed(MouseEvent e) {
   }
   
   public final void mouseClicked(MouseEvent e) {
      int row = -1;
      
      // The row comes from whichever table is showing, and the same index is then selected in both
      // tables.
      if(StateData.isCatShowTransfers()) // showing transfer transactions
         row = owner.splitPurchaseTable.rowAtPoint(e.getPoint());
      else // showing Category transactions
         row = owner.purchaseTable.rowAtPoint(e.getPoint());
      
      // rowAtPoint returns -1 outside any row, so clicks on empty space do nothing.
      if(row >= 0) {
         owner.purchaseTable.setRowSelectionInterval(row, row);
         owner.splitPurchaseTable.setRowSelectionInterval(row, row);
         if(SwingUtilities.isRightMouseButton(e))
            owner.purchasePopup.show(e.getComponent(), e.getX(), e.getY());
         else if(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2)
            owner.editPurchase(row);
      }
   }

   TableMouseHandler(CategoryDetailPanel owner) {
      this.owner = owner;
   }

}

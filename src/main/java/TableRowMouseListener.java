/*
 * Mouse listener for the purchase table that selects the clicked row and, on a left-button double
 * click, opens that purchase for modification; press, release, enter and exit events are ignored.
 */
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

final class TableRowMouseListener implements MouseListener {
   private PurchaseDialog2 panel;
   
   TableRowMouseListener(PurchaseDialog2 owner) {
      this.panel = owner;
   }
   
   @Override
   public final void mouseReleased(MouseEvent arg0) {
   }
   
   @Override
   public final void mouseEntered(MouseEvent arg0) {
   }
   
   @Override
   public final void mouseExited(MouseEvent arg0) {
   }
   
   @Override
   public final void mousePressed(MouseEvent arg0) {
   }
   
   
   @Override
   public final void mouseClicked(MouseEvent event) {
      Point point = event.getPoint();
      int currentRow = this.panel.purchaseTable.rowAtPoint(point);
      // rowAtPoint gives -1 outside any row, so clicks below the last row change nothing; any
      // button selects the row first, so the modify call acts on the clicked row.
      if (currentRow >= 0) {
         this.panel.purchaseTable.setRowSelectionInterval(currentRow, currentRow);
         if (SwingUtilities.isLeftMouseButton(event)) {
            // Only a count of exactly two opens the purchase, so the third event of a triple click
            // does not open it again.
            if (event.getClickCount() == 2) {
               // open details for the double-clicked row
               PurchaseDialog2.modifySelectedPurchase(this.panel);
            }
         }
      }
   }
}

/*
 * A table that paints alternating row colours, extends the stripes below the last row to fill the
 * viewport, and outlines selected cells with a grey border around the selected row span.
 * prepareRenderer colours each cell, paint fills the empty area, and
 * getScrollableTracksViewportHeight stretches the table to a taller viewport so that area exists.
 * Tooltips are turned off.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

public final class StripedTable extends JXTable {
private Color stripeColor=new Color(237,243,254);
private Color selectionColor=UIManager.getColor("Table.selectionBackground");
private int columnCount;

public StripedTable() {
  super();
  }

public StripedTable(TableModel tm) {
  super(tm);
  columnCount=tm.getColumnCount();
  }

public final void paint(final Graphics g) {
  int numRows=0;
  super.paint(g);
  numRows=getRowCount();
  Rectangle clip=g.getClipBounds();
  double end=clip.y+clip.height;
  // paint stripes into the empty area below the last row
  if(numRows*rowHeight<end) {
    // Rows are painted from the first empty index through the one containing the clip's bottom:
    // with 3 rows, height 16 and a clip ending at 80, indices 3 to 5 are painted.
    for(;numRows<=end/rowHeight;numRows++) {
      g.setColor(rowColor(numRows));
      g.fillRect(clip.x,numRows*rowHeight,clip.width,rowHeight);
      }
    }
  }

public final boolean getScrollableTracksViewportHeight() {
  if(getParent() instanceof JViewport) {
    if(((JViewport)getParent()).getHeight()>getPreferredSize().height) {
      return true;
      }
    else return false;
    }
  else return false;
  }

private Color rowColor(int row) {
  // Even rows, counting from 0, take the stripe colour.
  if(row%2==0) return stripeColor;
  else return getBackground();
  }

public final Component prepareRenderer(final TableCellRenderer renderer,
                                 final int row, final int column) {
  Component c=super.prepareRenderer(renderer,row,column);
  JComponent jc=(JComponent)c;
  // Cells the renderer has already given the selection background are left untouched.
  if(!c.getBackground().equals(selectionColor)) {
    if(!isCellSelected(row,column)) c.setBackground(rowColor(row));
    else {
      if(column==0) jc.setBorder(BorderFactory.createMatteBorder(1,1,1,0,Color.GRAY));
      else if(column==columnCount-1) 
        jc.setBorder(BorderFactory.createMatteBorder(1,0,1,1,Color.GRAY));
      else jc.setBorder(BorderFactory.createMatteBorder(1,0,1,0,Color.GRAY));
      c.setBackground(UIManager.getColor("Table.selectionBackground"));
      }
    }
  return c;
  }

public final String getToolTipText(final MouseEvent e) { return null; }

}

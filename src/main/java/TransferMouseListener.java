/*
 * Handles clicks on TransactionPanel's shared transfer table. A click on a row selects that row. A
 * right click opens a popup with modify and delete items, either for a transfer or for a deposit,
 * chosen by the row's type column. A left double click opens the matching modify action.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

final class TransferMouseListener implements MouseListener {
    private TransactionPanel panel;

    private TransferMouseListener(TransactionPanel panel, byte unused) {
        this.panel = panel;
    }

    public final void mouseReleased(MouseEvent event) {
    }

    public final void mouseEntered(MouseEvent event) {
    }

    public final void mouseExited(MouseEvent event) {
    }

    public final void mousePressed(MouseEvent event) {
    }

    public final void mouseClicked(MouseEvent event) {
        int row;
        // rowAtPoint gives -1 below the last row, so clicks on empty table space do nothing.
        if ((row = TransactionPanel.transferTable.rowAtPoint(event.getPoint())) >= 0) {
            // The view row is mapped to the model row so that the type is read from the right row
            // when the table is sorted or filtered.
            int modelRow = TransactionPanel.transferTable.convertRowIndexToModel(row);
            // Column 4 holds the type; any text other than "transfer", in any letter case, is
            // handled as a deposit.
            String type = ((ObjectTableModel) TransactionPanel.transferTable.getModel())
                    .getValueAt(modelRow, 4).toString();
            TransactionPanel.transferTable.setRowSelectionInterval(row, row);
            // The popup is emptied on every click so that items from an earlier click don't pile
            // up.
            this.panel.transferPopup.removeAll();
            if (SwingUtilities.isRightMouseButton(event)) {
                if (type.equalsIgnoreCase("transfer")) {
                    this.panel.transferPopup.add(this.panel.modifyTransferItem);
                    this.panel.transferPopup.add(this.panel.deleteTransferItem);
                } else {
                    this.panel.transferPopup.add(this.panel.modifyDepositItem);
                    this.panel.transferPopup.add(this.panel.deleteDepositItem);
                }

                this.panel.transferPopup.show(event.getComponent(), event.getX(), event.getY());
            } else if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 2) {
                if (type.equalsIgnoreCase("transfer")) {
                    this.panel.modifyTransfer(row);
                } else {
                    this.panel.modifyDeposit(row);
                }
            }
        }

    }

    TransferMouseListener(TransactionPanel panel) {
        this(panel, (byte) 0);
    }
}

/*
 * A TransferHandler that moves names between a panel's list and its category tree, keeping the
 * panel's available budget and allocations in step. Dragging from the list: createTransferable
 * records the selected index and wraps that name. After a completed MOVE, exportDone removes the
 * name, opens a budget dialog for its allocation, takes the amount off the available budget and
 * relabels the matching tree node. Dropping a tree path on the list: importData puts the category
 * back into the list and returns any positive allocation to the available budget.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class CategoryDropHandler extends TransferHandler {

    /**
     * Used to read the TreePath out of a drop. canImport does not compare against this object; it
     * checks each flavor's text instead.
     */
    private DataFlavor treePathFlavor;
    /**
     * Shared state between two calls. createTransferable sets it and exportDone later removes the
     * element at this index, so the list must not change between drag start and drag end.
     */
    private int selectedIndex;
    private BudgetCategoriesPanel panel;

    /* (non-Javadoc)
     * @see javax.swing.TransferHandler#getSourceActions(javax.swing.JComponent)
     */
    @Override
    public final int getSourceActions(final JComponent c) {
        return COPY_OR_MOVE;
    }

    @Override
    public final Transferable createTransferable(final JComponent c) {
        selectedIndex = panel.sampleList.getSelectedIndex();
        // Rejects -1 (no selection) and any index past the end. Returning null means no drag is
        // started.
        if (selectedIndex >= 0 && selectedIndex < panel.sampleModel.getSize()) {
            return new StringSelection(
                    (String) panel.sampleList.getSelectedValue());
        } else {
            return null;
        }
    }

    @Override
    public final void exportDone(final JComponent c, final Transferable t,
            final int action) {
        // A COPY, or a drag that ended with no action, leaves the list and the budget untouched.
        if (action != MOVE) {
            return;
        } else {
            // The name is read before removeElementAt, which shifts the later elements down one
            // place.
            final String itemName =
                    panel.sampleModel.getElementAt(selectedIndex).toString();
            // remove item from list.
            panel.sampleModel.removeElementAt(selectedIndex);
            // show the amount entry dialog.
            final CategoryBudgetDialog amt =
                    new CategoryBudgetDialog(panel.available, 
                            panel.allocations.
                                findItem(itemName), true, true, false, null);
            
            final Category2 itm = amt.getCategory();
            
            // The dialog's amount is taken off the available budget, and then the allocation
            // record is replaced with the dialog's category.
            panel.subtractAvailable(itm.getAmount());
            panel.allocations.updateItem(itm);
    
            // update tree labels.
            final DefaultMutableTreeNode node = BudgetCategoriesPanel.findSubCategory(panel, itemName);
            // The label becomes name, " - " and the currency-formatted amount. For example, Rent
            // with 500.0 reads "Rent - " followed by 500 in currency form. importData trims
            // dropped labels at the last "-".
            if (node != null) {
                node.setUserObject(itemName + " - " 
                        + BudgetApplication.currencyFormat.format(
                                itm.getAmount()));
    
                panel.refreshTree();
            }
        }
    }

    @Override
    public final boolean canImport(final JComponent c,
            final DataFlavor[] flavors) {
        // check to see that the flavor in this drop handler is supported.
        for (DataFlavor fl : flavors) {
            // The match is on text, not equality, so any flavor whose description contains
            // TreePath is accepted.
            if (fl.toString().contains("TreePath")) {
                return true;
            } else {
                continue;
            }
        }
        return false;
    }

    @Override
    public final boolean importData(final JComponent c,
            final Transferable transferable) {
        // reject unsupported flavors.
        if (!canImport(c, transferable.getTransferDataFlavors())) {
            return false;
        }

        String category;
        try {
            final TreePath tp =
                    (TreePath) transferable.getTransferData(treePathFlavor);
            category =
                    TreeUtils.trimFromLast(tp.getLastPathComponent().toString(),
                            "-");
        } catch (Exception e) {
            // Any failure, whether an unsupported flavor, an I/O error or a bad cast, rejects the
            // drop instead of propagating.
            return false;
        }
        
        // insert into the interested list model.
        if (category != null) {
            int index = panel.sampleList.getSelectedIndex();
            // Inserts the category before the selected row. With no selection, or with the last
            // row selected, it appends instead. With 4 rows: row 1 selected puts it at index 1,
            // row 3 selected puts it at the end.
            if (index != -1 && index != panel.sampleModel.getSize() - 1) {
                panel.sampleModel.insertElementAt(category, index);
            } else {
                panel.sampleModel.addElement(category);
            }

            panel.sampleList.clearSelection();
            // The value is read before removeItem. Only an amount above zero goes back to the
            // available budget.
            final double amount = panel.allocations.getItemValue(category);
            panel.allocations.removeItem(category);
            if (amount > 0.0) {
                panel.addAvailable(amount);
            }
            return true;
        }

        return false;
    }

    CategoryDropHandler(BudgetCategoriesPanel mainPanel) {
        super();
        this.treePathFlavor = new DataFlavor(TreePath.class, "TreePath");
        this.selectedIndex = 0;

        this.panel = mainPanel;
    }
}

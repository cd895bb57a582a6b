/*
 * Lets a double-click on a category allocation in the dispersal dialog's tree change that
 * category's budget amount, but only while income for the chosen period has not been dispersed. A
 * changed amount is saved, the difference moves between the dialog's available and budget totals,
 * and the status bar, category tree, labels and node text are updated to match. A right press
 * first selects the row under the pointer. Database errors are logged through the dialog's logger
 * rather than shown.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.SQLException;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class AllocationTreeMouseListener implements MouseListener {
    private DispersalDialog panel;

    AllocationTreeMouseListener(DispersalDialog panel) {
        this.panel = panel;
    }

    public final void mouseReleased(MouseEvent event) {
    }

    public final void mouseEntered(MouseEvent event) {
    }

    public final void mouseExited(MouseEvent event) {
    }

    public final void mouseClicked(MouseEvent event) {
    }

    public final void mousePressed(MouseEvent event) {
        // Row and path are both taken at the press location; a row of -1 means the press hit no
        // node.
        int row = this.panel.categoryTree.getRowForLocation(event.getX(), event.getY());
        TreePath path = this.panel.categoryTree.getPathForLocation(event.getX(), event.getY());
        if (row != -1) {
            if (SwingUtilities.isRightMouseButton(event)) {
                // A right press is made to select its row here, so the selected node read below is
                // the one under the pointer.
                this.panel.categoryTree.setSelectionRow(row);
            }

            path.getPathCount();
            DefaultMutableTreeNode node;
            // The node comes from the tree's selection, not from path; null means nothing is
            // selected.
            if ((node = (DefaultMutableTreeNode) this.panel.categoryTree.getLastSelectedPathComponent()) != null) {
                try {
                    SimpleDate date = this.panel.datePicker.getPeriod();
                    // Only nodes two levels below the root react, only on a double-click, and only
                    // while isIncomeDispersed2 is false for the picked period.
                    if (node.getLevel() == 2 && event.getClickCount() == 2
                            && !this.panel.model.isIncomeDispersed2(date)) {
                        Category2 category;
                        // The allocation is looked up with stripTextAfter on the node and ':',
                        // since node text is the description, ': ' and the amount, as set below;
                        // the old amount is kept to measure the dialog's change.
                        double oldAmount = (category = this.panel
                                .findAllocation(TreeUtils
                                        .stripTextAfter(node, ":"))).getAmount();
                        CategoryBudgetDialog categoryDialog = new CategoryBudgetDialog(this.panel.available, category,
                                true, false, this.panel.mode == EditMode.ADD, date);
                        // Nothing is saved unless the amount actually changed and the dialog's
                        // cancelled flag is false.
                        if (category.getAmount() != oldAmount && !categoryDialog.cancelled) {
                            try {
                                this.panel.model.updateCategory2(category);
                                double difference;
                                // Example: old 100 and new 150 give a difference of 50, so
                                // available drops by 50 and budget grows by 50; old 150 and new
                                // 100 move 50 the other way.
                                if (category.getAmount() > oldAmount) {
                                    difference = category.getAmount() - oldAmount;
                                    this.panel.available -= difference;
                                    this.panel.budget += difference;
                                } else {
                                    difference = oldAmount - category.getAmount();
                                    this.panel.available += difference;
                                    this.panel.budget -= difference;
                                }

                                StatusBar.setAvailableBudget(this.panel.available);
                                StatusBar.setBudgetTotal(this.panel.budget);
                                CategoryTree.updateCategory(category);
                                this.panel.budgetLabel.setText(BudgetApplication.currencyFormat
                                        .format(this.panel.budget));
                                this.panel.availableLabel.setText(BudgetApplication.currencyFormat
                                        .format(this.panel.available));
                                node.setUserObject(category.getDescription() + ": "
                                        + BudgetApplication.currencyFormat
                                        .format(category.getAmount()));
                                // The tree is reloaded after the node's text changes so that the
                                // new label is shown.
                                this.panel.reloadTree();
                            } catch (SQLException e) {
                                DispersalDialog.LOG.error("db update failed.", e);
                            }
                        }
                    }

                } catch (SQLException e) {
                    DispersalDialog.LOG.error(e, e);
                }
            }
        }
    }
}

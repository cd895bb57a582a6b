/*
 * Handles presses on the account tree; only mousePressed does any work. It clears the category and
 * goal selections, then acts on the selected node by its level. A level-1 group other than Cash
 * shows its overview and, on a right click, an add-account menu. A level-2 account shows its
 * details and, on a right click, a popup menu, or on a left double-click the edit form. A Cash
 * node shows the cash details. The chosen account is kept in the static
 * AccountTree.selectedAccount.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.SQLException;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class AccountTreeMouseListener implements MouseListener {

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
    public final void mouseClicked(MouseEvent arg0) {
    }

    @Override
    public final void mousePressed(MouseEvent e) {

        CategoryTree.clearTreeSelection();
        GoalsPanel.clearGoalSelection();

        int row = AccountTree.accountTree.getRowForLocation(e.getX(),
                e.getY());
        TreePath path = AccountTree.accountTree.getPathForLocation(
                e.getX(), e.getY());

        // A press outside every row gives -1 and a null path, so this return must come before path
        // is touched.
        if (row == -1) {
            return;
        }

        MainMenuBar.setDeleteCategoryEnabled(false);

        // A right click moves the selection to the pressed row, so the node read next is the one
        // under the pointer. Other buttons use the tree's current selection.
        if (SwingUtilities.isRightMouseButton(e)) {
            AccountTree.accountTree.setSelectionRow(row);
        }

        path.getPathCount();

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) AccountTree.accountTree
                .getLastSelectedPathComponent();

        if (node == null) {
            return;
        }

        // Level 0 is the root and level 1 holds the account groups. A group whose name contains
        // Cash falls through to the last branch instead.
        if (node.getLevel() == 1 && !node.toString().contains("Cash")) {

            HomeFrame.showAcctOverview(node.toString());

            if (SwingUtilities.isRightMouseButton(e)
                    && !node.toString().contains("Variable")) {

                AccountTree.clearPopupMenu();
                AccountTree.popupMenu.add(AccountTree.addAccountItem);

                AccountTree.popupMenu.show(e.getComponent(),
                        e.getX(), e.getY());
            }

        } else if (node.getLevel() == 2) {

            // A level-2 label has a colon-separated suffix, which is stripped before the account
            // is looked up by name. A null result does nothing.
            AccountTree.selectedAccount = AccountTree
                    .findAccount(TreeUtils.stripTextAfter(node,
                            ":"));

            if (AccountTree.selectedAccount != null) {
                if (AccountTree.selectedAccount.getAccountType() != AccountKind.OVERFLOW) {
                    HomeFrame
                            .showAcctDetails(AccountTree.selectedAccount);
                } else {
                    HomeFrame
                            .showOverflowDetails(AccountTree.selectedAccount);
                }

                if (SwingUtilities.isRightMouseButton(e)) {

                    AccountTree.clearPopupMenu();
                    AccountTree.popupMenu
                            .add(AccountTree.modifyAccountItem);

                    try {
                        // Delete is offered for any non-overflow account, but for an overflow
                        // account only while a savings account exists.
                        if (AccountTree.selectedAccount.getAccountType() != AccountKind.OVERFLOW) {
                            AccountTree.popupMenu
                                    .add(AccountTree.deleteAccountItem);
                        } else if (AccountTree.accountDao
                                .hasAccountType(AccountKind.SAVINGS)) {
                            AccountTree.popupMenu
                                    .add(AccountTree.deleteAccountItem);
                        }

                        // Credit accounts get neither the transfer menu nor the add-deposit item.
                        if (AccountTree.selectedAccount.getAccountType() != AccountKind.CREDIT) {

                            AccountTree.popupMenu
                                    .add(AccountTree.transferMenu);
                            AccountTree.popupMenu
                                    .add(AccountTree.addDepositItem);
                        }

                        AccountTree.popupMenu.show(
                                e.getComponent(), e.getX(),
                                e.getY());
                    } catch (SQLException sqle) {
                        // If the savings lookup fails, the menu is still shown with the items
                        // added so far.
                        sqle.printStackTrace();
                        AccountTree.popupMenu.show(
                                e.getComponent(), e.getX(),
                                e.getY());
                    }

                } else if (SwingUtilities
                        .isLeftMouseButton(e)
                        && e.getClickCount() == 2) {

                    new FormController(EditMode.MOD, AccountTree.selectedAccount);
                }
            }

        } else if (node.toString().contains("Cash")) {
            HomeFrame.showCashDetails();
        }
    }
}

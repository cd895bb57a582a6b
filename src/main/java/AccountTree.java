import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

/**
 * Static holder for the accounts side panel: one tree, one model and one account list shared by
 * the whole application. buildTaskPane must run before any method that uses taskPane or
 * accountTree.
 */
public class AccountTree
{
    static Logger log = Logger.getLogger(AccountTree.class);

    private static JXTaskPane taskPane;

    static JTree accountTree;

    private static DefaultTreeModel treeModel;

    private static DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root", true);

    private static DefaultMutableTreeNode savingsNode = new DefaultMutableTreeNode(
            "Savings Accounts", true);

    private static DefaultMutableTreeNode checkingNode = new DefaultMutableTreeNode(
            "Checking Accounts", true);

    private static DefaultMutableTreeNode creditNode = new DefaultMutableTreeNode("Credit Cards",
            true);

    private static DefaultMutableTreeNode cashNode = new DefaultMutableTreeNode("Cash", true);

    private static DefaultMutableTreeNode overflowNode = new DefaultMutableTreeNode(
            "Variable Overflow", true);

    static Vector accounts = new Vector();

    static BudgetDatabase accountDao = new BudgetDatabase();

    static final JPopupMenu popupMenu = new JPopupMenu();

    static final JMenuItem addAccountItem = new JMenuItem(new CreateAccountAction("Add Account"));

    static final JMenuItem modifyAccountItem = new JMenuItem(new NewCategoryAction(
            "Modify Account"));

    static final JMenuItem deleteAccountItem = new JMenuItem(
            new DeleteAccountAction("Delete Account"));

    static final JMenu transferMenu = new JMenu("Transfer To");

    private static final JMenuItem categoryItem = new JMenuItem(new AccountToCategoryAction(
            "Category"));

    private static final JMenuItem accountItem = new JMenuItem(
            new NewTransferAction("Account"));

    static final JMenuItem addDepositItem = new JMenuItem(
            new AccountTreeAddDepositAction("Add Deposit"));

    static Account selectedAccount = null;

    public static JXTaskPane buildTaskPane()
    {
        taskPane = new JXTaskPane();

        taskPane.setSpecial(true);

        taskPane.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        // 0 is GridBagConstraints.REMAINDER, so the component is the last in both its row and its
        // column and takes the remaining space.
        c.gridheight = 0;
        c.gridwidth = 0;
        c.anchor = GridBagConstraints.FIRST_LINE_START;

        JPanel treePanel = new JPanel(new GridBagLayout());

        treeModel = new DefaultTreeModel(rootNode);

        accountTree = new JTree(treeModel);

        accountTree.setFont(AppResources.defaultFont);

        accountTree.putClientProperty("JComponent.sizeVariant", "mini");

        accountTree.setRowHeight(18);

        accountTree.setOpaque(false);

        accountTree.setRootVisible(false);

        // The cast on the renderer below requires this renderer to be a DefaultTreeCellRenderer.
        accountTree.setCellRenderer(new TreeIconRenderer());

        TreeUtils.expandAll(accountTree);

        accountTree.addMouseListener(new AccountTreeMouseListener());

        ((DefaultTreeCellRenderer) accountTree.getCellRenderer()).setBackgroundNonSelectionColor(taskPane.getBackground());

        treePanel.add(accountTree, c);

        treePanel.setOpaque(false);

        taskPane.add(treePanel, c);

        taskPane.setTitle("Accounts");

        // setTaskPaneCollapsed takes an expanded flag and inverts it, so a true value here leaves
        // the pane open.
        AccountTree.setTaskPaneCollapsed(StateData.isAccountsExpanded());

        taskPane.setOpaque(false);

        /** Build the Transfer popup menu; used when Category or Account option selected. */
        transferMenu.add(categoryItem);
        transferMenu.add(accountItem);

        return taskPane;
    }

    /**
     * Rebuild tree with data from store.
     */
    public static void reloadAccountTree()
    {
        try
        {
            accounts = accountDao.getAllAccounts();

            // New nodes are built on every reload. The group fields then point at the new nodes,
            // which addAccountNode and updateAccountNode add to later.
            rootNode = new DefaultMutableTreeNode("root", true);
            savingsNode = new DefaultMutableTreeNode("Savings Accounts", true);
            checkingNode = new DefaultMutableTreeNode("Checking Accounts", true);
            creditNode = new DefaultMutableTreeNode("Credit Cards", true);
            cashNode = new DefaultMutableTreeNode("Cash", true);
            overflowNode = new DefaultMutableTreeNode("Variable Overflow", true);

            /**
             * Iterate over all accounts retrieved from the data access class
             * and add to the tree as appropriate.
             */
            for (Iterator iter = accounts.iterator(); iter.hasNext();)
            {
                Account account = (Account) iter.next();
                String nodeStr = account.getAccountName();

                // Credit accounts show only the name. Every other kind gets ": " and the balance,
                // formatted with the current currency format.
                if (account.getAccountType() != AccountKind.CREDIT)
                    nodeStr += ": " + BudgetApplication.currencyFormat.format(account.getBalance());

                DefaultMutableTreeNode acctNode = new DefaultMutableTreeNode(nodeStr, false);

                // A kind without a case here gets no node. The Cash group gets no children from
                // this loop.
                switch (account.getAccountType())
                {
                    case SAVINGS:
                        savingsNode.add(acctNode);
                        break;
                    case CHECKING:
                        checkingNode.add(acctNode);
                        break;
                    case CREDIT:
                        creditNode.add(acctNode);
                        break;
                    case OVERFLOW:
                        overflowNode.add(acctNode);
                        break;
                }
            }

            // The groups are always added in this order. The overflow group is added only when it
            // has children.
            rootNode.add(savingsNode);
            rootNode.add(checkingNode);
            rootNode.add(creditNode);
            rootNode.add(cashNode);

            // if there are overflow accounts, add them to the tree.
            if (overflowNode.getChildCount() > 0)
            {
                rootNode.add(overflowNode);
            }

            /** Only update the tree once it has been built */
            if (accountTree != null)
            {
                treeModel = new DefaultTreeModel(rootNode);

                accountTree.setModel(treeModel);

                refreshTree();

                // make sure the task pane is expanded.
                taskPane.setCollapsed(false);
            }
        }
        catch (Exception e)
        {
            // The error is only logged, and the tree keeps the model it already had.
            log.error("loadAccountTree failed!", e);
        }
    }

    /*-------------------------------------------------------------------------
     * Need to reload the tree, but keep the current selection.
     *
     */
    public static void reloadKeepingSelection()
    {
        // The selection is kept by row number, not by node. After the reload the same row is
        // selected, whatever account now sits there.
        DefaultMutableTreeNode selectedNode = ((DefaultMutableTreeNode) accountTree.getLastSelectedPathComponent());

        int selectionIndex = -1;

        if (selectedNode != null)
            selectionIndex = accountTree.getRowForPath(TreeUtils.pathTo(selectedNode));

        reloadAccountTree();

        if (selectionIndex != -1)
        {
            accountTree.setSelectionRow(selectionIndex);
            HomeFrame.refreshAcctDetails();
            HomeFrame.refreshOverflowDetails();
        }
    }

    /**
     * Expand the tree completely, as well as update the tree model.
     */
    static void refreshTree()
    {
        // The selected node is read before the model reload so its row can be selected again
        // afterwards.
        DefaultMutableTreeNode selectedNode = ((DefaultMutableTreeNode) accountTree.getLastSelectedPathComponent());

        treeModel.reload();

        /**
         * Expand all nodes in the tree.
         */
        TreeUtils.expandAll(accountTree);

        /**
         * Restore the previously selected node, if there was one.
         */
        if (selectedNode != null)
        {
            int index = accountTree.getRowForPath(TreeUtils.pathTo(selectedNode));
            accountTree.setSelectionRow(index);
        }
    }

    /*-----------------------------------------------------------------
     * Clear the selection in the tree
     *
     */
    public static void clearSelection()
    {
        accountTree.clearSelection();
    }

    /*-------------------------------------------------------------------------
     * Find the index of the account in the list.
     *
     */
    private static int indexOfAccount(int accountId)
    {
        // Returns the position in accounts of the account with this id, or -1 if there is none.
        Account match = null;

        // Iterate over the vector of accounts to match ids.
        for (Iterator iter = accounts.iterator(); iter.hasNext();)
        {
            if ((match = (Account) iter.next()).getAccountId() == accountId)
            {
                return accounts.indexOf(match);
            }
        }

        return -1;
    }

    private static DefaultMutableTreeNode findAccountNode(String name)
    {
        for (Enumeration e = rootNode.depthFirstEnumeration(); e.hasMoreElements();)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            String text = String.valueOf(node.getUserObject());
            if (node.getLevel() == 2 && (text.equals(name) || text.startsWith(name + ": ")))
                return node;
        }
        return null;
    }

    /**
     * Add a new account node to the tree. This occurs when the user creates
     * a new account, and clicks 'save'.
     *
     * @param account
     */
    public static void addAccountNode(Account account)
    {
        // As in reloadAccountTree, credit accounts show the name only and every other kind the
        // balance as well. Kinds without a case below are added to accounts but get no node.
        accounts.addElement(account);

        String nodeStr = account.getAccountName();
        if (account.getAccountType() != AccountKind.CREDIT)
            nodeStr += ": " + BudgetApplication.currencyFormat.format(account.getBalance());

        DefaultMutableTreeNode acctNode = new DefaultMutableTreeNode(nodeStr,
                false);

        switch (account.getAccountType())
        {
            case SAVINGS:
                savingsNode.add(acctNode);
                break;
            case CHECKING:
                checkingNode.add(acctNode);
                break;
            case CREDIT:
                creditNode.add(acctNode);
                break;
        }

        refreshTree();
    }

    /*-------------------------------------------------------------------------
     * Called when an account is modified. Find the account, update the name, and
     * move the node if the account type changed.
     *
     */
    static public void updateAccountNode(Account account)
    {
        // first, find the account node, that is currently there, by the passed in accountId
        int accountIndex = indexOfAccount(account.getAccountId());

        // this is the account as it was previously
        Account priorAccount = (Account) accounts.elementAt(accountIndex);

        // get the node associated with this account by it's name
        DefaultMutableTreeNode acctNode = findAccountNode(priorAccount.getAccountName());

        // acctNode was found by the prior name, because accounts still holds the old account at
        // this point. As in reloadAccountTree, credit accounts show the name only and every other
        // kind the balance as well.
        if (account.getAccountType() != AccountKind.CREDIT)
            acctNode.setUserObject(account.getAccountName()
                    + ": "
                    + BudgetApplication.currencyFormat.format(account.getBalance()));
        else
            acctNode.setUserObject(account.getAccountName());

        // we need to detect if the user changed account types
        if (account.getAccountType() != priorAccount.getAccountType())
        {
            // detach the node, and move it
            ((DefaultMutableTreeNode) acctNode.getParent()).remove(acctNode);

            // re-add it to the right node.
            switch (account.getAccountType())
            {
                case CHECKING:
                    checkingNode.add(acctNode);
                    break;
                case SAVINGS:
                    savingsNode.add(acctNode);
                    break;
                case CREDIT:
                    creditNode.add(acctNode);
                    break;
            }
        }

        // remove the prior account
        accounts.removeElementAt(accountIndex);

        // and put the current one in it's place
        accounts.addElement(account);

        // The updated account now sits at the end of accounts rather than at its old position.
        refreshTree();
    }

    /**
     * Removing root's children detaches the group nodes from the root. reloadAccountTree must run
     * before addAccountNode can show anything.
     */
    public static void clearAccounts()
    {
        rootNode.removeAllChildren();
        refreshTree();
        accounts = new Vector();
        selectedAccount = null;
        taskPane.setCollapsed(true);
    }

    /**
     * val means expanded, so true opens the pane.
     */
    public static void setTaskPaneCollapsed(boolean val)
    {
        taskPane.setCollapsed(!val);
    }

    public static boolean isTaskPaneExpanded()
    {
        if (!taskPane.isCollapsed())
        {
            return true;
        }
        return false;
    }

    /*-------------------------------------------------------------------------
     * Remove all items from the popup menu.
     *
     */
    static void clearPopupMenu()
    {
        // Removes from the last index down so the indices still to be removed stay valid.
        for (int i = popupMenu.getSubElements().length - 1; i >= 0; i--)
            popupMenu.remove(i);
    }

    /*-------------------------------------------------------------------------
     * Find the account with the given name, or null if there is none.
     *
     */
    static Account findAccount(String name)
    {
        // Exact, case-sensitive comparison. The first account with that name is returned.
        for (Account account : (Vector<Account>) accounts)
        {
            if (account.getAccountName().equals(name))
                return account;
        }

        return null;
    }

    /*-------------------------------------------------------------------------
     * Delete the selected account and remove its node from the tree.
     *
     */
    static void deleteSelectedAccount()
    {
        // selectedAccount must be set. It is marked deleted and saved before being removed from
        // the store, and it is also used for the list removal below.
        selectedAccount.setDeleted(true);
        accountDao.updateAccount(selectedAccount);
        accountDao.deleteAccount2(selectedAccount.getAccountId());

        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) accountTree.getLastSelectedPathComponent();

        if (selectedNode != null)
            ((DefaultMutableTreeNode) selectedNode.getParent()).remove(selectedNode);

        // The account must be in accounts, because an index of -1 makes removeElementAt throw.
        int accountIndex = indexOfAccount(selectedAccount.getAccountId());

        accounts.removeElementAt(accountIndex);

        refreshTree();

        HomeFrame.showBlankPanel();
    }
}

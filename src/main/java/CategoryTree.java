/*
 * Builds and maintains a static tree of budget containers, each holding leaf nodes labelled
 * "description: balance" for its categories, and keeps it in step with BudgetDatabase. Nodes hold
 * only label strings, so lookups strip the balance after the colon and match the rest
 * case-insensitively against the cached Category2 list, taking the first match. createTaskPane
 * must run before any method that touches categoryTree, treeModel or taskPane, since they are
 * assigned there; loadCategories then fills the tree. Adding or deleting a category also draws its
 * amount from, or returns it to, the finalized-pay account, falling back to the overflow account.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public class CategoryTree
{
  static Logger logger = Logger.getLogger(CategoryTree.class);
  
  private static JXTaskPane taskPane;
  static JTree categoryTree;
  private static DefaultTreeModel treeModel;
   
  static BudgetDatabase dataStore = new BudgetDatabase();

  // category2 objects loaded from the DB
  private static Vector categories = new Vector();

  /**
   * Replaced wholesale by loadCategories, which builds a fresh treeModel around the new root at
   * the same time.
   */
  static DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Root");
  static JPopupMenu popupMenu = new JPopupMenu();
  static JMenuItem deleteItem = new JMenuItem("Delete Container");
  
  // contains Container objects
  private static Vector categoryList = new Vector();

  static final JPopupMenu contextMenu = new JPopupMenu();
  private static final JMenuItem addPurchaseItem =
      new JMenuItem(new OpenReportAction("Add Purchase"));

  private static final JMenu transferMenu = new JMenu("Transfer To");
  private static final JMenuItem categoryItem =
      new JMenuItem(new AddCategoryTransferAction("Category"));
  private static final JMenuItem accountItem = new JMenuItem(new AddCategoryAccountAction("Account"));

  static Category2 lastCategory;
  /**
   * True only after loadCategories has rebuilt an existing tree; clearCategories sets it back to
   * false.
   */
  public static boolean treeLoaded = false;
  
  
  /**
   * Builds the tree on the current rootNode, expands every row and wires renderer, tooltips, drag
   * and drop and click handling. The popup and context menus are filled here too.
   */
  public static JXTaskPane createTaskPane()
  {
    JMenuItem addItem = new JMenuItem("Add Category");
    addItem.addActionListener(new CategoryTreeAddCategoryListener());
    popupMenu.add(addItem);
    deleteItem.addActionListener(new DeleteContainerListener());
    
    
    
    taskPane = new JXTaskPane();
    taskPane.setSpecial(true);
    
    taskPane.setLayout(new GridBagLayout());
    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.FIRST_LINE_START;
    
    JPanel treePanel = new JPanel(new GridBagLayout());

    treeModel = new DefaultTreeModel(rootNode);
    treeModel.addTreeModelListener(new TreeNodeChangeListener());
    categoryTree = new BudgetTooltipTree(treeModel);
    categoryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    categoryTree.setRootVisible(false);
    
    categoryTree.setOpaque(false);
    
    categoryTree.setFont(AppResources.defaultFont);
    
    categoryTree.setRowHeight(18);
    
    categoryTree.setCellRenderer(new TreeIconRenderer());
    
    //tooltips
    ToolTipManager.sharedInstance().registerComponent(categoryTree);
    
    // drag/ drop etc
    TreeNodeDragSource dragSource = new TreeNodeDragSource(categoryTree);
    TreeDropTarget dropTarget = new TreeDropTarget(categoryTree);
    
    TreeUtils.expandAll(categoryTree);

    categoryTree.addMouseListener(new TreeClickListener());

    
    ((DefaultTreeCellRenderer)categoryTree.getCellRenderer()).setBackgroundNonSelectionColor(taskPane.getBackground());
    
    treePanel.add(categoryTree,gbc);
    treePanel.setOpaque(false);
    taskPane.add(treePanel,gbc);
    taskPane.setTitle("Categories");
    // Collapse state is restored from StateData.
    setExpanded(StateData.isCategoryExpanded());
    
    taskPane.setOpaque(false);

    contextMenu.add(addPurchaseItem);
    transferMenu.add(categoryItem);
    transferMenu.add(accountItem);
    contextMenu.add(transferMenu);

    return taskPane;
  } // createTaskPane()


  /**
   * Updates the cached entry by id, then relabels the selected node rather than one found by
   * description, so the caller must have cat's node selected. The card panel limit is set to the
   * new balance.
   */
  public static void replaceCategory(Category2 cat)
  {
    if(replaceById(cat) == true)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)categoryTree.getLastSelectedPathComponent();
      if(node != null)
      {    
        node.setUserObject(cat.getDescription() + ": " +
                           BudgetApplication.currencyFormat.format(cat.getBalance()));
        CardPanelManager.setCategoryLimit(cat.getBalance());
        refreshTree();
      }
    }
    else
    {
      logger.error("replace failed for cat " + cat.toString());
    }
  }


  /**
   * Renames only the selected node; the cached Container list is not changed.
   */
  public static void updateCategoryNode(Container container)
  {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)categoryTree.getLastSelectedPathComponent();
    if(node != null)
    {
      node.setUserObject(container.getContainerName());

      refreshTree();
    }
  }


  /**
   * One container query, then one category query per container. Each category's name is set to its
   * container's name, which moveCategory later compares against; container nodes allow children
   * and category leaves do not.
   */
  public static void loadCategories()
  {
    DefaultMutableTreeNode newRoot = new DefaultMutableTreeNode("root",true);
    Vector localCategories;

    try
    {
      categories      = new Vector();
      categoryList    = dataStore.getAllContainers();
      
      Iterator<Container> iter = categoryList.iterator();
      
      while (iter.hasNext())
      {
        Container container = iter.next();
        localCategories = dataStore.getCategoriesForContainer(container.getContainerId());

        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(container.getContainerName(), true);

        for (Iterator iterator = localCategories.iterator(); iterator.hasNext(); )
        {
          Category2 element = (Category2) iterator.next();
          Category2 cat = element;
          cat.setName(container.getContainerName());
          categories.addElement(cat);
          String catDescription = cat.getDescription() + ": " +
              BudgetApplication.currencyFormat.format(cat.getBalance());

          DefaultMutableTreeNode cellNode = new DefaultMutableTreeNode(catDescription, false);
          newNode.add(cellNode);
        } // for categories

        newRoot.add(newNode);
      } // foreach container

      rootNode = newRoot;

      // Before createTaskPane has run, only rootNode and the caches are filled and treeLoaded
      // stays false.
      if (categoryTree != null)
      {
        // A new model is needed because rootNode was replaced; the change listener is attached
        // again to it.
        treeModel = new DefaultTreeModel(rootNode);
        treeModel.addTreeModelListener(new TreeNodeChangeListener());
        categoryTree.setModel(treeModel);
        refreshTree();
        taskPane.setCollapsed(false);
        treeLoaded = true;
      }
    }
    catch (SQLException sqle)
    {
            logger.error("Category Tree failed to load",sqle);
    }
  }
  
  /**
   * Saves the selected row index, not the node, since loadCategories replaces every node. The same
   * row is reselected afterwards, and the category is found from the old node's label: with "Food:
   * $50.00" at row 3, row 3 is selected again and the "Food" category is shown in SummaryCards.
   */
  public static void reloadTree()
  {
    DefaultMutableTreeNode cat = (DefaultMutableTreeNode)categoryTree.getLastSelectedPathComponent();
    int savedRow = -1;
    if (cat != null)
    { 
        savedRow = categoryTree.getRowForPath(TreeUtils.pathTo(cat));
    }
    loadCategories();
    if (savedRow != -1)
    {
        categoryTree.setSelectionRow(savedRow);
        Category2 restoredCat = findCategoryByName(TreeUtils.stripTextAfter(cat,":"));
        if(restoredCat != null)
        {
            SummaryCards.selectCategory(restoredCat.getId());               
        }
    }
  }
  

  /**
   * Order matters: first the category amount goes back to an account if today's pay is finalized,
   * then today's Income Dispersal transaction is deleted if income was dispersed, then the
   * category row, the cache entry and the tree node are removed. For example, a 200.00 category
   * with a finalized account at 1000.00 leaves that account at 1200.00.
   */
  public static void deleteSelectedCategory2()
  {
      try
      {
          Category2 tempCat;
          
          DefaultMutableTreeNode cat = (DefaultMutableTreeNode)categoryTree.getLastSelectedPathComponent();
          
          if(cat != null )
          {
              tempCat = findCategoryByName(TreeUtils.stripTextAfter(cat,":"));
              boolean isFin = dataStore.hasFinalizedPay(new SimpleDate());
              if(isFin)
              {
                  Account acct = dataStore.findFinalizedAccount(new SimpleDate());
                  if( acct != null)
                  {
                     double currentBal = acct.getBalance();
                     acct.setBalance(currentBal + tempCat.getAmount());
                     dataStore.updateAccount(acct);
                  }
                  else
                  {
                    acct = dataStore.findOverflowAccount();
                    if(acct != null)
                    {
                      double currentBal = acct.getBalance();
                      acct.setBalance(currentBal + tempCat.getAmount());
                      dataStore.updateAccount(acct);
                    }    
                      
                  }
                  // Records the transfer with false here; addCategory passes true when it draws
                  // money from the account.
                  dataStore.updateTransferDeposit3(acct,new SimpleDate(),tempCat.getAmount(),false);
                  AccountTree.reloadKeepingSelection();
              }
              
              boolean isFinalized = dataStore.isIncomeDispersed2(new SimpleDate());
              
              if(isFinalized)
              {
                  Transaction2 trans = dataStore.getTransactionByCategory(tempCat.getId(),new SimpleDate(),"Income Dispersal");
                  if(trans != null)
                  {
                      dataStore.deleteTransaction(trans.getTransactionId());   
                  }
              }
              dataStore.deleteCategory(tempCat);

              categories.removeElement(tempCat);
              DefaultMutableTreeNode parent = (DefaultMutableTreeNode)cat.getParent();
              parent.remove(cat);
              refreshTree();
              MainMenuBar.setDeleteCategoryEnabled(false);
              SummaryCards.showBlankCard();
              CardPanelManager.showBlankCard();
              CardContentPanels.showBlank();
              GraphCards.showBlank();
              AppResources.sessionActive = true;
              HomeFrame.showBlankPanel();
              StatusBar.updateAvailableBudget();
              StatusBar.updateBudgetTotal();
              // Reselects the parent container once the panels have been reset.
              new SelectNodeTask(parent).start();
          }    
      }
      catch (SQLException sqle) 
      {
          logger.error("deleteSelectedCategory() failed",sqle);
      }  
  }
  
  
  /**
   * Adds a top-level container node and caches the container; nothing is written to the database
   * here.
   */
  public static void addCategoryNode(Container container)
  {
      DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(container.getContainerName());
      categoryList.addElement(container);
      rootNode.add(newNode);
      refreshTree();
  }
  
  
  /**
   * The dialog's cancelled and saved flags are read right after it is constructed. A container
   * node must be selected, since its label becomes the new category's container name.
   */
  public static void addCategory()
  {
    try
    {
        Category2 cat = new Category2();
        double availableFunds = dataStore.getAvailableBudget();

        CategoryBudgetDialog cbd = new CategoryBudgetDialog(availableFunds,cat,true,false,true,null);
        
        if(cbd.cancelled != true)
        {
            boolean isIncomeDispersed = false;
            
            isIncomeDispersed = cbd.saved;
                    
            cat = cbd.getCategory();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)categoryTree.getLastSelectedPathComponent();
            cat.setName(node.toString());
            // The rank is the current child count, so the new category ranks last: under a
            // container with 3 categories it gets 3.
            cat.setTypeId(node.getChildCount());
            dataStore.insertCategory(cat);
              
             // Three cases: income dispersed today but not for this category creates a full Income
             // Dispersal deposit and draws the amount from an account; dispersed for it and saved
             // in the dialog adjusts the existing deposit by the difference; otherwise no money
             // moves.
             if(dataStore.isIncomeDispersed2(new SimpleDate()) &&
                dataStore.isIncomeDispersedForCategory(new SimpleDate(),cat.getId()) == false)
             {
                Transaction2 trans = new Transaction2();
                trans.setCategoryId(cat.getId());
                trans.setType(TransactionType2.DEPOSIT);
                trans.setAmount(cat.getAmount());
                trans.setDate(new SimpleDate());
                trans.setDetails("Income Dispersal");
                dataStore.insertTransaction(trans);
                
                if(isIncomeDispersed == true)
                {
                    dataStore.updateCategory2(cat);
                }
                
                // draw the category amount from an account
                boolean isFin = dataStore.hasFinalizedPay(new SimpleDate());
                if(isFin)
                {
                    Account acct = dataStore.findFinalizedAccount(new SimpleDate());
                    if( acct != null)
                    {
                       double currentBal = acct.getBalance();
                       acct.setBalance(currentBal - cat.getAmount());
                       dataStore.updateAccount(acct);
                    }
                    else
                    {
                      acct = dataStore.findOverflowAccount();
                      if(acct != null)
                      {
                        double currentBal = acct.getBalance();
                        acct.setBalance(currentBal - cat.getAmount());
                        dataStore.updateAccount(acct);
                      }
                        
                    }
                    dataStore.updateTransferDeposit3(acct,new SimpleDate(),cat.getAmount(),true);
                    AccountTree.reloadKeepingSelection();
                }
             }
             else if(dataStore.isIncomeDispersed2(new SimpleDate()) &&
                     dataStore.isIncomeDispersedForCategory(new SimpleDate(),cat.getId()) == true &&
                     isIncomeDispersed == true)
             {
                Transaction2 trans = dataStore.getTransactionByCategory(cat.getId(),new SimpleDate(),"Income Dispersal");
                if(trans != null)
                {
                    if(trans.getAmount() != cat.getAmount())
                    {
                        // A lower amount returns the difference: a 300.00 deposit cut to 250.00
                        // adds 50.00 back to the account. A higher one, say 400.00, draws the
                        // extra 100.00 in the else branch.
                        if(trans.getAmount() > cat.getAmount())
                        {
                            double newAmount = cat.getAmount();
                            double origBalance = trans.getAmount();
                            trans.setAmount(newAmount);
                            
                            double diff = origBalance - newAmount;
                            dataStore.updateTransaction(trans);
                            dataStore.updateCategory2(cat);
                            
                            // move the extra income back into an account
                            boolean isFin = dataStore.hasFinalizedPay(new SimpleDate());
                            if(isFin)
                            {
                                Account acct = dataStore.findFinalizedAccount(new SimpleDate());
                                if( acct != null)
                                {
                                   double currentBal = acct.getBalance();
                                   acct.setBalance(currentBal + diff);
                                   dataStore.updateAccount(acct);
                                }
                                else
                                {
                                  acct = dataStore.findOverflowAccount();
                                  if(acct != null)
                                  {
                                    double currentBal = acct.getBalance();
                                    acct.setBalance(currentBal + diff);
                                    dataStore.updateAccount(acct);
                                  }
                                    
                                }
                                dataStore.updateTransferDeposit3(acct,new SimpleDate(),diff,false);
                                AccountTree.reloadKeepingSelection();
                            }
                        }
                        else
                        {
                            double newAmount = cat.getAmount();
                            double diff = newAmount - trans.getAmount() ;
                            trans.setAmount(newAmount);
                            dataStore.updateTransaction(trans);
                            dataStore.updateCategory2(cat);
                            
                            
                            // draw the extra income from an account
                            boolean isFin = dataStore.hasFinalizedPay(new SimpleDate());
                            if(isFin)
                            {
                                Account acct = dataStore.findFinalizedAccount(new SimpleDate());
                                if( acct != null)
                                {
                                   double currentBal = acct.getBalance();
                                   acct.setBalance(currentBal - diff);
                                   dataStore.updateAccount(acct);
                                }
                                else
                                {
                                  acct = dataStore.findOverflowAccount();
                                  if(acct != null)
                                  {
                                    double currentBal = acct.getBalance();
                                    acct.setBalance(currentBal - diff);
                                    dataStore.updateAccount(acct);
                                  }
                                    
                                }
                                dataStore.updateTransferDeposit3(acct,new SimpleDate(),diff,true);
                                AccountTree.reloadKeepingSelection();
                            }
                        }
                    }   
                }
                else
                {
                    logger.error("invalid state, no transaction found");
                }
             }
             
             // add to local list
             categories.addElement(cat);
             // The leaf label uses the same "description: balance" form as loadCategories so later
             // lookups by description still find it.
             node.add(new DefaultMutableTreeNode(cat.getDescription() + ": " + BudgetApplication.currencyFormat.format(cat.getBalance())));

                refreshTree();

                Container category = CategoryTree.findBudgetCategory(node.toString());
                SummaryCards.selectContainer(category.getContainerId());
                StatusBar.updateAvailableBudget();
                StatusBar.updateBudgetTotal();
        }
    }
    
    catch (SQLException sqle)
    {
            logger.error("Could not get available budget", sqle);
    }

  }


  /**
   * reload collapses the tree and drops the selection, so the tree is expanded first and the row
   * is then computed from the saved node's path.
   */
  static void refreshTree()
  {
    DefaultMutableTreeNode cat = (DefaultMutableTreeNode)categoryTree.getLastSelectedPathComponent();
    treeModel.reload();
    TreeUtils.expandAll(categoryTree);

    // reset selection row when model is reloaded.
    if (cat != null)
    {
      int savedRow = categoryTree.getRowForPath(TreeUtils.pathTo(cat));
      categoryTree.setSelectionRow(savedRow);
    }
  }


  /**
   * Returns null when nothing is selected or when the label before the colon matches no cached
   * category description, as for most container nodes.
   */
  public static Category2 getSelectedCategory()
  {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)categoryTree.getLastSelectedPathComponent();
    if(node != null)
    {
      String catName = TreeUtils.stripTextAfter(node,":");
      return findCategoryByName(catName);
    }
    else
      return null;
      
  }
  

  /**
   * Compares the whole label with container names, so a selected category leaf normally yields
   * null.
   */
  public static Container getSelectedBudgetCategory()
  {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)categoryTree.getLastSelectedPathComponent();
    if(node != null)
    {
      return findBudgetCategory(node.toString());      
    }
    else
      return null;
  }

  /**
   * Reloads all categories from the database and relabels existing nodes in place, found by the
   * "description: " prefix; nodes are not added or removed here. The selection is restored
   * afterwards.
   */
  public static void updateCategoryTree()
  {
    try
    {
      DefaultMutableTreeNode cat = (DefaultMutableTreeNode)categoryTree.getLastSelectedPathComponent();

      categories.removeAllElements();
      categories = dataStore.getAllCategories2(false);

      Iterator<Category2> iter = categories.iterator();

      while (iter.hasNext())
      {
        Category2 cg = iter.next();
        DefaultMutableTreeNode node = TreeUtils.findNodeStartingWith(categoryTree,cg.getDescription() + ": ");

        // if the last category selected is the same -- reset the limit.
        if(cat != null && node != null)
        {
          if(node.getUserObject().toString() == cat.getUserObject().toString())
          {
            CardPanelManager.setCategoryLimit(cg.getBalance());
          }
        }

        if(node != null)
        {
          node.setUserObject(cg.getDescription() + ": " +
                             BudgetApplication.currencyFormat.format(cg.getBalance()));

        }
      }

      refreshTree();

      if(cat != null)
      {
        TreeUtils.selectNode(cat,categoryTree);
      }
    }
    catch (SQLException sqle)
    {
      logger.error("Error updating category tree",sqle);
    }
  }

  public static void clearTreeSelection()
  {
    categoryTree.clearSelection();
  }
  
  /**
   * Like replaceCategory, but the node is found by description prefix, so no selection is needed;
   * the card panel limit is set even when no node matches.
   */
  public static void updateCategory(Category2 cat)
  {
    if(replaceById(cat) == true)
    {
      DefaultMutableTreeNode node = TreeUtils.findNodeStartingWith(categoryTree,cat.getDescription() + ": ");
      if(node != null)
        node.setUserObject(cat.getDescription() + ": " +
                           BudgetApplication.currencyFormat.format(cat.getBalance()));

      CardPanelManager.setCategoryLimit(cat.getBalance());
      refreshTree();
    }
    else
    {
      logger.error("replace failed for cat: " + cat.toString());
    }

  }

  
  /**
   * Case-insensitive match on description; the first match wins and null means no match.
   */
  private static Category2 findCategoryByName(String name)
  {
    Category2 c;
    Iterator iter = categories.iterator();
    
    while(iter.hasNext())
    {
      c = (Category2)iter.next();
      if(name.equalsIgnoreCase(c.getDescription()))
        return c;
    }
    return null;
  }

  /**
   * Finds the first cached category with the same id, removes it and appends newCat, so the entry
   * moves to the end of the list. Returns false and leaves the cache unchanged when no id matches.
   */
  private static boolean replaceById( Category2 newCat )
  {
    int cand1 = newCat.getId();
    Category2 oldCat = null;
    Iterator iter = categories.iterator();

    while (iter.hasNext())
    {
      Category2 candidateEl = (Category2) iter.next();
      int cand2 = candidateEl.getId();

      if (cand2 == cand1)
      {
        oldCat = candidateEl;
        break;
      }
    }

    if ((oldCat != null) && categories.remove(oldCat))
    {
      categories.addElement(newCat);
      return true;
    }
    else
    {
      return false;
    }

  }


  /**
   * Case-insensitive match on container name; the first match wins and null means no match.
   */
  public static Container findBudgetCategory(String name)
  {
    Container c;
    Iterator iter = categoryList.iterator();
    
    while(iter.hasNext())
    {
      c = (Container)iter.next();
      if(name.equalsIgnoreCase(c.getContainerName()))
        return c;
    }
    return null;
  }

  
  /**
   * Clears the tree and the category cache and collapses the pane; the cached container list is
   * kept.
   */
  public static void clearCategories()
  {
    rootNode.removeAllChildren();
    refreshTree();
    categories = new Vector();
    treeLoaded = false;
    taskPane.setCollapsed(true);
  }


  public static void setExpanded(boolean expanded)
  {
    taskPane.setCollapsed(!expanded);
  } // setExpanded()


  public static boolean isExpanded()
  {
    if (!taskPane.isCollapsed())
      return true;
    else
      return false;
  } // isExpanded()


  static Category2 getCategoryByName(String name)
  {
    return findCategoryByName(name);
  }


  // stores each child's position under the given node as its rank
  static void updateAllRanks(DefaultMutableTreeNode parent)
  {
    try
    {
      // Each child's index becomes its rank and is written to the database: children A, B, C get
      // 0, 1, 2. A child with no matching category is skipped but still uses up its index, and the
      // first SQLException stops the remaining updates.
      for (int i = 0; i < parent.getChildCount(); i++)
      {
        Category2 cat = findCategoryByName(TreeUtils.stripTextAfter((DefaultMutableTreeNode)parent.getChildAt(i),":"));
        if (cat != null)
        {
          cat.setTypeId(i);
          dataStore.updateCategory2(cat);
        }
      }
    }
    catch (SQLException sqle)
    {
      logger.error("updateAllRanks() failed.",sqle);
    }
  }


  /**
   * Changes the in-memory category only, and only when its container differs (ignoring case).
   * Database writes (container and ranks) happen only through updateAllRanks when updateRanks is set.
   */
  static void moveCategory(String name, DefaultMutableTreeNode parent, boolean updateRanks)
  {
    // The parent's label is taken as the container name, and the container id is looked up from it
    // in the database.
    Category2 cat = findCategoryByName(name);
    String containerName = parent.toString();
    if (cat != null)
    {
      // A move within the same container skips the id lookup, though ranks may still be rewritten.
      if (!containerName.equalsIgnoreCase(cat.getName()))
      {
        cat.setName(containerName);
        cat.setParentId(dataStore.getContainerId(containerName));
      }
      if (updateRanks)
      {
        updateAllRanks(parent);
      }
    }
  }

  static void selectNode(DefaultMutableTreeNode node)
  {
    TreeUtils.selectNode(node, categoryTree);
  }

  static void expandNode(DefaultMutableTreeNode node)
  {
    categoryTree.expandPath(TreeUtils.pathTo(node));
  }

}

/*
 * Builds a panel where sample category names are dragged from a list onto a tree whose root's
 * children are containers and whose grandchildren are allocated sub-categories. The tree drop
 * listener holds the allocation lines, and the available figure is a budget amount minus their
 * amounts, shown in a label that updateAvailable, addAvailable and subtractAvailable rewrite.
 * syncCategories reconciles the containers with a list of defaults, returning the contents of
 * removed containers to the sample list and their amounts to the available figure. Tree lookups
 * walk nodes in preorder and compare names without regard to case.
 */
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

/**
 * List of sample categories to drag onto a tree of budget containers.
 * Each top-level node of the tree is a container; its children are sub-categories.
 */
public final class BudgetCategoriesPanel extends JXPanel {
  /**
   * Backs the sample list; syncCategories appends names back to it when their container is
   * removed.
   */
  DefaultListModel sampleModel = new DefaultListModel();
  JList sampleList;
  JTree containerTree;
  JTextField nameField;
  private DefaultTreeModel treeModel;
  DefaultMutableTreeNode rootNode;
  private JScrollPane treeScroll;
  private JLabel availableLabel;
  /**
   * Holds the Category2 lines allocated in the tree; findItem, removeItem and getItems are used
   * here to look them up, drop them and total them.
   */
  TreeDropListener allocations;
  /**
   * Running unallocated amount; it stays at zero until updateAvailable sets it from a budget
   * amount.
   */
  double available = 0;

  public BudgetCategoriesPanel() {
    super();
    JLabel label;
    JButton addButton, forwardButton, backButton;

    setLayout(new MigLayout("", "[][][]", "[][]"));

    JXPanel topPanel;
    topPanel = new JXPanel(new MigLayout("", "[][][]", "[]25[]25[]"));

    label = new JLabel();
    StringBuffer htmlMsg;
    htmlMsg = new StringBuffer();
    htmlMsg.append
      ("<html><b>Budget categories are used to hold your purchases for the month.<br>Every purchase and every expense/bill should have at least<br>one category.<br><br>Drag and drop categories into containers below.<br><br>You can enter a category not listed in the samples by typing<br>the category name in the field below and clicking the Add button.</b></html>");
    label.setText(htmlMsg.toString());
    topPanel.add(label, "span, wrap");

    JLabel nameLabel;
    nameLabel = new JLabel("Name:");
    nameField = new JTextField();
    addButton = new JButton("Add");
    addButton.addActionListener(new AddCategoryListener(this));

    topPanel.add(nameLabel);
    topPanel.add(nameField, "width 225lp, height 25lp");
    topPanel.add(addButton, "wrap");

    availableLabel = new JLabel("Available:  ");
    topPanel.add(availableLabel, "span");

    add(topPanel, "spanx, wrap");

    JXPanel leftPanel, arrowPanel, rightPanel;
    leftPanel = new JXPanel(new MigLayout("", "[]", "[]15[][][]"));
    leftPanel.add(new JLabel("Sample Categories"), "center, wrap");

    sampleModel.addElement("Cable/Internet");
    sampleModel.addElement("Car Payment");
    sampleModel.addElement("Electricity");
    sampleModel.addElement("Mortgage");
    sampleModel.addElement("Water");
    sampleModel.addElement("Groceries");
    sampleModel.addElement("Gas - Car");
    sampleModel.addElement("Home Maintenance");
    sampleModel.addElement("Gas - Home");
    sampleModel.addElement("Doctor/Medical");
    sampleModel.addElement("Cell Phone");
    sampleModel.addElement("Home Phone");
    sampleModel.addElement("Newspaper/Magazines");
    sampleModel.addElement("Travel");
    sampleModel.addElement("Child care");
    sampleModel.addElement("Car Maintenance");
    sampleModel.addElement("School Tuition");
    sampleModel.addElement("Baby Supplies");
    sampleModel.addElement("Gifts");

    sampleList = new JList(sampleModel);
    sampleList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    sampleList.setDragEnabled(true);
    sampleList.setTransferHandler(new CategoryDropHandler(this));
    leftPanel.add(new JScrollPane(sampleList), "width 150lp, height 450lp, spany");

    add(leftPanel, "growy");

    arrowPanel = new JXPanel(new MigLayout("", "[grow]", "175[]5[]"));

    forwardButton = new JButton(">>");
    // The arrow buttons are laid out but hidden, so moving categories relies on drag and drop
    // alone.
    forwardButton.setVisible(false);

    backButton = new JButton("<<");
    backButton.setVisible(false);

    arrowPanel.add(forwardButton, "wrap");
    arrowPanel.add(backButton);

    add(arrowPanel, "growy, center");

    rightPanel = new JXPanel(new MigLayout("", "[]", "[]15[][][]"));

    rightPanel.add(new JLabel("Containers"), "center, wrap");

    rootNode = new DefaultMutableTreeNode("Containers");
    treeModel = new DefaultTreeModel(rootNode);

    containerTree = new BudgetTree(this, treeModel);
    containerTree.setModel(treeModel);
    containerTree.setCellRenderer(new TreeIconRenderer((byte) 0));
    containerTree.addMouseListener(new TreeNodeMouseListener(this));
    new TreeNodeDragSource(containerTree);

    allocations = new TreeDropListener(containerTree);

    treeScroll = new JScrollPane(containerTree);
    rightPanel.add(treeScroll, "width 200lp, height 550lp, spany");

    add(rightPanel, "growy");
  }



  public final void syncCategories(Object[] defaults) {
    DefaultMutableTreeNode node, next;
    Vector treeNodes;
    Category2 line;

    treeNodes = new Vector();
    // Preorder walk from the root collecting only depth-1 nodes (containers); collecting them
    // before the defaults are added keeps the new containers out of the removal pass below.
    node = rootNode;

    // Read all the tree node and subnodes. Add top level nodes to an array.
    while (node != null) {
      if (TreeUtils.depth(node) == 1)
        treeNodes.addElement(node);

      node = node.getNextNode();
    }

    DefaultMutableTreeNode treeNode;
    boolean isNew;

    // Add any defaults missing from the tree as top-level containers
    for (int i = 0; i < defaults.length; i++) {
      isNew = !containsCategory(defaults[i].toString());

      if (isNew) {
        treeNode = new DefaultMutableTreeNode(defaults[i].toString());
        rootNode.add(treeNode);
      }
    }

    // Removes each collected container whose name matches no default, ignoring case; e.g. defaults
    // {"Bills"} with containers "bills" and "Fun" keep "bills" and remove "Fun".
    for (ListIterator iter = treeNodes.listIterator(); iter.hasNext();) {
      treeNode = (DefaultMutableTreeNode) iter.next();
      isNew = true;

      for (int i = 0; i < defaults.length; i++) {
        if (treeNode.toString().equalsIgnoreCase(defaults[i].toString())) {
          isNew = false;
          break;
        }
      }

      if (!isNew) {
        continue;
      }

      if (treeNode.getChildCount() > 0) {
        for (int i = 0; i < treeNode.getChildCount(); i++) {
          next = (DefaultMutableTreeNode) treeNode.getChildAt(i);

          // The text before the first " - " is taken as the category name, so a child labelled
          // "Water - 50" goes back to the sample list as "Water".
          String[] tokens = next.toString().split(" - ");
          sampleModel.addElement(tokens[0]);

          line = allocations.findItem(tokens[0]);

          // Only allocated names get their amount added back and their node removed one by one;
          // the i-- offsets the shift of later children after a removal so none is skipped, while
          // unallocated children leave with the container removed below.
          if (line != null) {
            addAvailable(line.getAmount());
            allocations.removeItem(tokens[0]);
            treeModel.removeNodeFromParent(next);
            i--;
          }
        }
      }

      treeModel.removeNodeFromParent(treeNode);
    }

    refreshTree();
  }


  public final void updateAvailable(double budgetAmount) {
    Category2 line;

    // Resets to the budget and subtracts every allocation; e.g. a budget of 1000 with allocations
    // of 300 and 200 leaves 500, shown in currency format.
    available = budgetAmount;

    for (ListIterator iter = allocations.getItems().listIterator(); iter.hasNext();) {
      line = (Category2) iter.next();
      available -= line.getAmount();
    }

    availableLabel.setText("Available:  " + BudgetApplication.currencyFormat.format(available));
  }

  final void addAvailable(double amount) {
    available += amount;
    availableLabel.setText("Available:  " + BudgetApplication.currencyFormat.format(available));
  }

  public final void subtractAvailable(double amount) {
    available -= amount;
    availableLabel.setText("Available:  " + BudgetApplication.currencyFormat.format(available));
  }

  final void refreshTree() {
    // reload collapses the tree; getRowCount is re-read on each pass, so rows revealed by
    // expanding a container are expanded too and every level ends up open.
    treeModel.reload();

    for (int i = 0; i < containerTree.getRowCount(); i++) {
      containerTree.expandRow(i);
    }
  }

  /**
   * Used ONLY for top-level containers
   */
  private boolean containsCategory(String node) {
    DefaultMutableTreeNode next;
    boolean found = false;

    next = rootNode;

    while (next != null) {
      // Matches depth-1 nodes only, ignoring case, and stops at the first hit.
      if (TreeUtils.depth(next) == 1) {
        if (next.toString().equalsIgnoreCase(node)) {
          found = true;
          break;
        }
      }

      next = next.getNextNode();
    }

    return (found);
  }

  public final Vector getAllocations() {
    return (allocations.getItems());
  }

  /**
   * Finds a sub-category node (second level) by name, ignoring case.
   */
  static DefaultMutableTreeNode findSubCategory(BudgetCategoriesPanel panel, String name) {
    DefaultMutableTreeNode next;
    boolean found = false;

    next = panel.rootNode;

    while (next != null) {
      // Only depth-2 nodes match, so a container with the same name is passed over; the first
      // match in preorder is returned, or null when there is none.
      if (next.toString().equalsIgnoreCase(name) && TreeUtils.depth(next) == 2) {
        found = true;
        break;
      }

      next = next.getNextNode();
    }

    if (found)
      return (next);

    return (null);
  }
}

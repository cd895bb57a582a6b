import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

//******************************************************************************
//
// GoalsPanel class
//
//******************************************************************************

/**
* Provide a popup-able panel that displays a tree of goals. This panel is to
* be stuffed on the left hand side of the application giving the user a list of
* goal that they have that they might actually reach. Mostly.
* <p>
* Its reloadable so if the program updates its reload method needs to be
* invoked so it will display the current goals. 
*/ 

public
class GoalsPanel
{
	//**************************************************************************
    // Class Attributes 
    //**************************************************************************

	/**
	 * Class logger.
	 */
	
	private static Logger       LOG = Logger.getLogger(GoalsPanel.class);

    //**************************************************************************
    // Instance Attributes
    //**************************************************************************

	/**
	 * Collapsable panel that contains all of the space that we need.
	 */
	
	private static JXTaskPane		goalsPane;

	/**
	 * List of goals that we have to show.
	 */
		
	private static JTree			goalsTree;
	
	/**
	 * Tree model used to present nodes on the tree.
	 */
	
	private static DefaultTreeModel 
									treeModel;
	
	/**
	 * Root node in the goal tree. We keep a reference to it here because we
	 * need it in order to perform reloads from the database.
	 */
	
	private static DefaultMutableTreeNode 
									rootNode = 
		new DefaultMutableTreeNode("Root", true);
	
	/**
	 * Binder to use to get the data from the database. 
	 */
	
	private static BudgetDatabase   binder = new BudgetDatabase();
	
	//**************************************************************************
    // createPanel
    //**************************************************************************

	/**
	 * Create an instance of the panel and return it back.
	 * 
	 * @return	Panel to use to display goal information.  
	 */
	
	public static JXTaskPane
	createPanel ()
	{
		// Create the task pane in which the other visual elements will live.

		goalsPane = new JXTaskPane();
		// All fields are static, so there is one goals panel for the whole application. Calling
		// createPanel again replaces the pane and tree the other methods use.
		goalsPane.setSpecial(true);
		goalsPane.setLayout( new GridBagLayout() );

		// Standard set of constraints for the things I'm going to add to the
		// collapsnable pane.

		GridBagConstraints  constraints = new GridBagConstraints();
		
       	// The same constraints are used both for the tree inside sub and for sub inside the pane,
       	// so each fills all the space it is given.
       	constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.NORTHWEST;
	
		JPanel          sub;
		
        sub = new JPanel( new GridBagLayout() );

        // Create our goal list.

        DefaultTreeCellRenderer         renderer;
        
        // rootNode is whatever reloadGoals last built. If goals were loaded before this panel was
        // created, the new tree shows them at once.
        treeModel = new DefaultTreeModel(rootNode);
  		goalsTree = new JTree(treeModel);
  		goalsTree.setOpaque(false);
        // The hidden root means the first visible level is the "Savings Goals" node.
        goalsTree.setRootVisible(false);
        goalsTree.setCellRenderer(new TreeIconRenderer((byte) 0));
        goalsTree.addMouseListener(new GoalTreeMouseListener());
        
        // This is done only after the model is set, so it expands the nodes that exist now.
        TreeUtils.expandAll(goalsTree);
        
        // The cast works only because the renderer set above is a DefaultTreeCellRenderer.
        renderer = (DefaultTreeCellRenderer) goalsTree.getCellRenderer();
        // Unselected rows take the pane's background so the tree blends into it.
        renderer.setBackgroundNonSelectionColor(goalsPane.getBackground());
          
     	sub.add(goalsTree, constraints);        

        sub.setOpaque(false);
        
        // Add the list to our primary panel to be placed in the task pane.
        
        goalsPane.add(sub, constraints);
   		
        // Specify the label for the panel along with its state.

        goalsPane.setTitle("Goals");
        
        // The expanded state saved in StateData is restored, so the pane reopens the way the user
        // left it.
        boolean goalsExpanded = StateData.isGoalsExpanded();
        
        goalsPane.setCollapsed(! goalsExpanded);
        goalsPane.setOpaque(false);
            
        return goalsPane;
	}
	
	//**************************************************************************
    // reloadGoals
    //**************************************************************************

	/**
	 * Request a reload of the goals information that is being shown in the
	 * panel. We do this because the user may have changed the list under themn.
	 */
	
	public static void
	reloadGoals () 
	{
		// Create a root node that we'll fill up. This is a bit hacky - we have
		// to create a root here because we can't get a new tree model and use
		// the same root node.
		
		rootNode = new DefaultMutableTreeNode("root", true);
	
		// First level of nodes is going to be just a fake element that stands
		// for all of the goals. That gives the user a visual hint that this is
		// where the goals are at rather than the other two lists lower on the
		// panel. 
		
		DefaultMutableTreeNode      savingsGoals;
		
		// A single grouping node holds every goal, so the goals appear under one heading.
		savingsGoals = new DefaultMutableTreeNode("Savings Goals", true);
	
		try
		{
			Vector      vector = binder.getAllGoals2();
	        
	        // Reconstruction model and tell the jtree about its state update.
	
	        Iterator    iterator = vector.iterator();
	        
	        while (iterator.hasNext())
	        {
	        	Goal        goal;
	        	
	        	goal = (Goal) iterator.next();
	        	
	        	// Each goal is a leaf that cannot take children. Goals are shown by name in the
	        	// order getAllGoals2 returns them.
	        	savingsGoals.add(new DefaultMutableTreeNode(goal.getName(), false));            						
	        } 	
	        
	        // Add the default "savings goals" node get going.
	        
	        rootNode.add(savingsGoals);

	        // Before createPanel has run there is no tree. The new root is still kept in rootNode
	        // for createPanel to use.
	        if (goalsTree != null)
	        {
	        	// A fresh model is built because the root node was replaced. Reusing the old model
	        	// would keep showing the old root.
	        	treeModel = new DefaultTreeModel(rootNode);
	        	
	        	goalsTree.setModel(treeModel);
	        	treeModel.reload();
	        	// This runs after reload, because a reloaded model comes back collapsed.
	        	TreeUtils.expandAll(goalsTree);     		
	        }	        
		}
		catch (SQLException e)
		{
			// On failure the tree keeps its previous model and goals. Only rootNode has been
			// replaced.
			LOG.error("loadGoalTree failed to load goals.", e);
		}
	}
	
	//**************************************************************************
    // clearGoalSelection
    //**************************************************************************

	public static void
	clearGoalSelection ()
	{
		// createPanel must have run first, because goalsTree is only set there.
		goalsTree.clearSelection();
	}
	
	//**************************************************************************
    // isExpanded
    //**************************************************************************

	 /**
	 * Return whether our goals Pane is showing an open state or not.
	 * @return	Returns true if not collapsed false if it is collapsed.
	 */
	
	public static boolean
	isExpanded ()
	{
		// Check to see if we are collapsed or not.
		
		if (! goalsPane.isCollapsed())
		{
			// As with clearGoalSelection, goalsPane exists only after createPanel.
			return true;
		}
		
		// We are collapsed.
		
		return false;
	}
}

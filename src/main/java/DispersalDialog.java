/*
 * Builds and shows a modal dialog for dispersing a month's income, or for modifying category
 * allocations in MOD mode. Each constructor only starts a background task and returns. loadData
 * reads the income, budget and available totals and every container's allocations from
 * BudgetDatabase, then queues a BudgetWarningTask on the event thread. buildDialog lays out the
 * totals, a MonthYearPanel and a tree of containers with their allocations, and is what makes the
 * dialog visible. The listeners created there receive this object, and findAllocation, reloadTree
 * and disperseIncome work on the shared allocations vector, rootNode and treeModel.
 */
import java.awt.Font;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class DispersalDialog {

	static Logger LOG=Logger.getLogger(DispersalDialog.class);
	BudgetDatabase model=new BudgetDatabase();

	JDialog dialog;
	/**
	 * Flat list of every Category2 loaded by loadData, across all containers; findAllocation
	 * searches it.
	 */
	Vector allocations=new Vector();
	double income=0;
	double budget=0;
	double available=0;
	DefaultTreeModel treeModel;
	/**
	 * Hidden root; loadData adds one child per container, and buildDialog wraps it in treeModel.
	 */
	DefaultMutableTreeNode rootNode=new DefaultMutableTreeNode("root",true);
	JTree categoryTree;
	/**
	 * Kept as fields, unlike the income label, so the budget and available figures can be reached
	 * after buildDialog returns.
	 */
	JLabel budgetLabel;
	JLabel availableLabel;
	/**
	 * ADD unless the EditMode constructor sets it; it picks the title and whether the
	 * missing-month warning runs.
	 */
	EditMode mode=EditMode.ADD;
	MonthYearPanel datePicker;
	//The date of the last dispersal if any
	SimpleDate lastDispersal=null;

	public DispersalDialog(){
		super();
		// The constructor returns right after starting the task, so the caller does not wait for
		// loading or the dialog.
		new OwnerRefreshTask(this).start();
	}
	public DispersalDialog(EditMode mode){
		super();
		this.mode=mode;
		new DialogUpdateTask(this).start();
	}

	//loads the totals and the category allocations, then shows the dialog on the event thread
	void loadData(){
		try{
			income=model.getIncomeTotal();
			budget=model.getBudgetTotal2();
			available=model.getAvailableBudget();
			// One tree node per container, allowing children even when the container has no
			// allocations.
			for(Container category:(Vector<Container>)model.getAllContainers()){
				Vector categoryAllocations=model.getCategoriesForContainer(category.getContainerId());
				DefaultMutableTreeNode node=new DefaultMutableTreeNode(category.getContainerName(),true);
				for(Category2 allocation:(Vector<Category2>)categoryAllocations){
					// Overwrites each allocation's name with its container's name, so an entry in
					// the flat vector still records which container it came from.
					allocation.setName(category.getContainerName());
					allocations.addElement(allocation);
					// Leaf label is the description, a colon and the formatted amount, e.g. "Rent:
					// " followed by the formatted 500.
					node.add(new DefaultMutableTreeNode(allocation.getDescription()+": "+BudgetApplication.amountFormat.format(allocation.getAmount()),false));
				}
				rootNode.add(node);
			}
			// Reached only when every query succeeded; on SQLException the tree may be partly
			// filled and no warning task is queued.
			SwingUtilities.invokeLater(new BudgetWarningTask(this));
		}
		catch(SQLException e){
			LOG.error("DB Error occurred.",e);
			// The error dialog is queued through invokeLater instead of being shown directly from
			// this method.
			SwingUtilities.invokeLater(new DatabaseErrorTask(e));
		}
	}

	void buildDialog(){
		Font valueFont=new Font("Arial",Font.PLAIN,16);
		Font labelFont=new Font("Arial",Font.BOLD,16);
		// Modal and owned by the main frame, so setVisible(true) at the end blocks until the
		// dialog closes.
		dialog=new JDialog(BudgetApplication.getMainFrame(),true);
		if(mode==EditMode.MOD){
			dialog.setTitle("Modify Category Allocations");
		}
		else{
			dialog.setTitle("Disperse Income");
		}
		JXPanel mainPanel=new JXPanel(new MigLayout("","[]","[]25[]10[]50[]"));
		JXPanel totalsPanel=new JXPanel(new MigLayout("ins 0","[right]5[]","[][][][]"));
		JLabel incomeTitle=new JLabel("Income:");
		incomeTitle.setFont(labelFont);
		JLabel incomeLabel=new JLabel(BudgetApplication.amountFormat.format(income));
		incomeLabel.setFont(valueFont);
		totalsPanel.add(incomeTitle);
		totalsPanel.add(incomeLabel,"wrap");
		JLabel budgetTitle=new JLabel("Budget:");
		budgetTitle.setFont(labelFont);
		totalsPanel.add(budgetTitle);
		budgetLabel=new JLabel(BudgetApplication.amountFormat.format(budget));
		budgetLabel.setFont(valueFont);
		totalsPanel.add(budgetLabel,"wrap");
		JLabel availableTitle=new JLabel("Available:");
		availableTitle.setFont(labelFont);
		totalsPanel.add(availableTitle);
		availableLabel=new JLabel(BudgetApplication.amountFormat.format(available));
		availableLabel.setFont(valueFont);
		totalsPanel.add(availableLabel,"wrap");
		JLabel lastTitle=new JLabel("Last Dispersal:");
		lastTitle.setFont(labelFont);
		totalsPanel.add(lastTitle);
		JLabel lastLabel=new JLabel();
		String lastText="N/A";
		try{
			// If this query fails the label keeps N/A and lastDispersal stays null, which also
			// skips the missing-month warning below.
			lastDispersal=model.getLastIncomeDispersal();
			if(lastDispersal!=null){
				lastText=lastDispersal.monthName()+" "+lastDispersal.getYear();
			}
		}
		catch(SQLException e){
			e.printStackTrace();
		}
		lastLabel.setText(lastText);
		lastLabel.setFont(valueFont);
		totalsPanel.add(lastLabel,"wrap");
		mainPanel.add(totalsPanel,"wrap");
		datePicker=new MonthYearPanel();
		mainPanel.add(datePicker,"grow, span, wrap");
		treeModel=new DefaultTreeModel(rootNode);
		// Registering with ToolTipManager below is what lets this tree show tooltips at all.
		categoryTree=new ToolTipTree(this,treeModel);
		categoryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		categoryTree.setRootVisible(false);
		categoryTree.setCellRenderer(new TreeIconRenderer((byte)0));
		ToolTipManager.sharedInstance().registerComponent(categoryTree);
		// Expanded before display so each container's allocations are visible; reloadTree repeats
		// this because a model reload collapses the nodes.
		TreeUtils.expandAll(categoryTree);
		categoryTree.addMouseListener(new AllocationTreeMouseListener(this));
		TitledBorder border=BorderFactory.createTitledBorder("Category Budgets");
		JXPanel treePanel=new JXPanel(new MigLayout("ins 10 10 10 10","[]","[]"));
		JScrollPane scrollPane=new JScrollPane(categoryTree);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		treePanel.add(scrollPane,"width 400lp, height 325lp, grow, span");
		treePanel.setBorder(border);
		mainPanel.add(treePanel,"width 400lp, height 325lp, span, wrap");
		JXPanel buttonPanel=new JXPanel(new MigLayout("ins 0","[][]","[]"));
		JButton cancelButton=new JButton("Cancel");
		cancelButton.addActionListener(new DispersalCancelListener(this));
		JButton okButton=new JButton("OK");
		okButton.addActionListener(new BudgetSaveListener(this));
		// OK and Cancel are added in opposite orders on Windows and elsewhere; the MigLayout tags
		// mark each button's role.
		if(!PlatformUtil.isWindows()){
			buttonPanel.add(cancelButton,"tag cancel");
			buttonPanel.add(okButton,"tag ok");
		}
		else{
			buttonPanel.add(okButton,"tag ok");
			buttonPanel.add(cancelButton,"tag cancel");
		}
		mainPanel.add(buttonPanel,"align right, span");
		dialog.add(mainPanel);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setResizable(false);
		dialog.pack();
		dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		//warn about the months between the last dispersal and now that have no dispersal
		if(mode==EditMode.ADD&&lastDispersal!=null){
			SimpleDate today=new SimpleDate((byte)0);
			SimpleDate month=new SimpleDate(lastDispersal);
			// Warns only when monthsUntil reports more than one month between today and the last
			// dispersal.
			if(today.monthsUntil(lastDispersal)>1){
				String missingMonths=null;
				// Each pass advances month first and then records it, so the last dispersal's own
				// month is never listed; the loop ends once monthsUntil from today returns 1 or
				// less.
				while(today.monthsUntil(month)>1){
					month.nextMonth();
					// The first entry starts the string directly, avoiding a leading "null" from
					// concatenation.
					if(missingMonths==null){
						missingMonths=month.monthName()+" "+month.getYear()+"<br>";
					}
					else{
						missingMonths=missingMonths+month.monthName()+" "+month.getYear()+"<br>";
					}
				}
				String monthList=missingMonths+"<br>";
				JOptionPane.showMessageDialog(null,
						"<html><font face=\"arial\" size=\"4\" color=\"red\">WARNING:</font><font face=\"arial\" size=\"4\" color=\"black\">&nbsp;&nbsp;Income has not been dispersed for the following months!<br><br></font><font face=\"arial\" size=\"4\">"
						+monthList
						+"If you intend to enter purchases for these months you should disperse your income for them now.</font></html>",
						"Income Dispersal Missing",JOptionPane.WARNING_MESSAGE);
			}
		}
		// The warning above appears before the dialog, since both are modal.
		dialog.setVisible(true);
	}

	/**
	 * Case-insensitive match on description only, returning the first match or null; container
	 * names are ignored, so equal descriptions in two containers resolve to the earlier one.
	 */
	Category2 findAllocation(String name){
		for(Category2 allocation:(Vector<Category2>)allocations){
			if(name.equalsIgnoreCase(allocation.getDescription())){
				return allocation;
			}
		}
		return null;
	}

	void reloadTree(){
		// Rebuilds the tree from rootNode after nodes change, since edits made directly to nodes
		// do not notify the JTree.
		treeModel.reload();
		TreeUtils.expandAll(categoryTree);
	}

	void disperseIncome(){
		try{
			SimpleDate date=datePicker.getPeriod();
			// Rejects a period after the value from the byte 0 SimpleDate constructor, the same
			// value buildDialog treats as today.
			if(date.isAfter(new SimpleDate((byte)0))){
				JOptionPane.showMessageDialog(dialog,"Income cannot be dispersed for future months.",
						"Invalid Input",JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Checks the database so the same month is not dispersed twice; either rejection
			// returns with the dialog still open.
			if(model.isIncomeDispersed2(date)){
				JOptionPane.showMessageDialog(dialog,"Income has already been dispersed for this month.",
						"Income Already Dispersed",JOptionPane.WARNING_MESSAGE);
				return;
			}
			// The dispersal itself runs on its own thread with the validated date.
			new IncomeDispersalTask(this,date).start();
		}
		catch(SQLException e){
			// A failed check is only logged; the user sees no message and nothing is dispersed.
			LOG.error("SQL exception occurred.",e);
		}
	}

}

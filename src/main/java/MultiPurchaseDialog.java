/*
 * Assigns one category to several selected purchases of an account at once. The constructor
 * subscribes to database events and starts a CategoryListLoader thread, and buildDialog shows a
 * modal form built from the categories list, with buttons wired to cancel and add listeners.
 * Saving runs on a SaveTransactionsTask thread, and a UIUPDATE event schedules a CloseRefreshTask
 * on the Swing event thread.
 */
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class MultiPurchaseDialog
implements AppEventListener
{
	static Logger logger =
		Logger.getLogger(MultiPurchaseDialog.class);
	
	Account store;
	Vector purchases;
	
	/**
	 * Registering on this object in the constructor is what routes its update events to onEvent.
	 */
	BudgetDatabase dataAccess = new BudgetDatabase();
	
	/**
	 * Must be set before buildDialog, which builds the combo from it and selects index 0, so it
	 * needs at least one entry.
	 */
	Vector categories;
	
	PurchaseHistoryDialog purchaseTable;
	
	JDialog dialog;
	JComboBox categoryCombo;
	JCheckBox businessExpenseBox = new JCheckBox("Business Expense");
		
	public MultiPurchaseDialog(Account account, Vector purchaseRows, PurchaseHistoryDialog purchaseTable)
	{
		dataAccess.addListener(this);
		
		this.store = account;
		this.purchases = purchaseRows;
		this.purchaseTable = purchaseTable;				
		
		(new CategoryListLoader(this)).start();
	}
	
	public final void onEvent(UpdateEvent evt)
	{
		if (evt.type == DataType.UIUPDATE)
		{
			// The closing and refreshing is queued on the Swing event thread, since Swing
			// components must be touched there.
			SwingUtilities.invokeLater(new CloseRefreshTask(this));
		}
	}	
	
	void buildDialog()
	{
		dialog = new JDialog(BudgetApplication.getMainFrame(), true);
		dialog.setTitle("Add Multiple Purchases");
		dialog.setLayout(new MigLayout("", "[]", "[]"));
		
		JXPanel panel = new JXPanel(new MigLayout("ins 0", "[][]", "[]25[][]50[]"));
		JLabel instructions = new JLabel("<html><b>All of the selected purchases will be assigned to the same category.<br>Select the category below.</b></html>");
		JXPanel labelPanel;
		(labelPanel = new JXPanel(new MigLayout("ins 0", "[]", "[]"))).add(instructions);
		panel.add(labelPanel, "span, wrap");
		
		panel.add(new JLabel("Category:"), "align right");
		categoryCombo = new JComboBox(categories);
		categoryCombo.setSelectedIndex(0);
		panel.add(categoryCombo, "wrap");
		// Places the check box in column 1, row 2, under the combo rather than under the label
		// column.
		panel.add(businessExpenseBox, "cell 1 2, wrap");
		
		JButton cancelButton;
		(cancelButton = new JButton("Cancel")).addActionListener(new MultiPurchaseCancelListener(this));
		JButton addButton;
		(addButton = new JButton("Add Purchases")).addActionListener(new AddPurchasesListener(this));
		
		JXPanel buttonPanel;
		(buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"))).add(cancelButton);
		buttonPanel.add(addButton);
		panel.add(buttonPanel, "align right, span");
		
		dialog.add(panel, "span, grow");
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setResizable(false);
		dialog.pack();
		dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		// The dialog is modal, so this call blocks until it is closed.
		dialog.setVisible(true);
	}
	
	// The first combo entry is the placeholder, not a real category
	boolean isCategorySelected()
	{
		if (categoryCombo.getSelectedIndex() == 0)
		{
			JOptionPane.showMessageDialog(dialog, "You must select a category before adding purchases.",
					"No Category Selected", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	void addPurchases()
	{
		(new SaveTransactionsTask(this)).start();
	}
}

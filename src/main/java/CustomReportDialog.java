/*
 * Builds and shows a modal dialog for defining a custom report: a record-type chooser, a column
 * selector, a constraints panel, two option checkboxes and Save and Cancel buttons. The
 * constructor does all the work and ends by showing the dialog. Because the dialog is modal, the
 * constructor returns only after the dialog is closed. The combo box and cancel listeners receive
 * this object and reach its package-visible fields.
 */
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

//
//	Dialog class for adding a new internal report
//	
public class CustomReportDialog implements AppEventListener {
	//
	//	Logger
	//
	static {
		Logger.getLogger(CustomReportDialog.class);
	}
	
	//
	//	Dialog components
	//
	JDialog dialog;
	private EditMode reportMode;
	JComboBox findCombo;
	private JCheckBox showTotalsBox;
	private JCheckBox addToMenuBox;
	ReportColumnSelector columnSelector;
	
	//
	//	Internal arrays for usage in determining data structure
	//	to return
	//
	String[] purchaseColumnNames = {"Category Name", "Amount", "Business Expense", "Date", "Store"};
	/**
	 * Column names that belong to transaction records, alongside the purchase set above.
	 */
	String[] transactionColumnNames = {"Date", "Amount", "Store", "Business Expense", "Account", "Split"};
	
	//
	//	Overridden event method
	//
	public final void onEvent(UpdateEvent e) {
	}
	
	//
	//	Constructor - Parameter identifies if the report is being
	//	added or modified
	//
	public CustomReportDialog(EditMode editMode) {
		// Initialize the mode
		reportMode = editMode;
		
		// Initialize the dialog
		dialog = new JDialog(BudgetApplication.getMainFrame(), true);
		
		// Set the layout and size
		dialog.setLayout(new MigLayout("", "[]", "[][][][][]25[]"));
		
		JXPanel findPanel = new JXPanel(new MigLayout("ins 0", "[]5[]", "[]"));
		findPanel.add(new JLabel("Find All:"));
		
		// DropDown with the record types to find
		String[] findOptions = {"Transactions", "Purchases"};
		findCombo = new JComboBox(findOptions);
		// The export listener is given this dialog, so it has access to findCombo and
		// columnSelector when the record type changes.
		findCombo.addActionListener(new ExportListener(this));
		findPanel.add(findCombo);
		
		dialog.add(findPanel, "align left, span, grow");
		
		columnSelector = new ReportColumnSelector();
		columnSelector.setColumns(purchaseColumnNames);
		
		TitledBorder existingBorder = BorderFactory.createTitledBorder("Select Columns");
		columnSelector.setBorder(existingBorder);
		dialog.add(columnSelector, "grow, wrap");

		SummaryPanel summary = new SummaryPanel();
		summary.setBorder(BorderFactory.createTitledBorder("Add Constraints"));
		dialog.add(summary, "grow, wrap");
		
		showTotalsBox = new JCheckBox("Show Totals");
		dialog.add(showTotalsBox, "Align left, wrap");
		
		addToMenuBox = new JCheckBox("Add to Reports Menu");
		dialog.add(addToMenuBox, "Align left, wrap");
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CustomReportCancelListener(this));
		
		JButton saveButton = new JButton("Save");
		
		JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
		// Button order follows the platform: Save comes first on Windows and Cancel first
		// elsewhere. The ok and cancel tags mark each button's role for MigLayout.
		if(PlatformUtil.isWindows()) {
			buttonPanel.add(saveButton, "tag ok, align right");
			buttonPanel.add(cancelButton, "tag cancel, align right");
		} else {
			buttonPanel.add(cancelButton, "tag cancel, align right");
			buttonPanel.add(saveButton, "tag ok, align right");
		}
		dialog.add(buttonPanel, "align right");
		
		// Only EditMode.MOD gets the modify title; any other mode, including null, gets the create
		// title.
		if(reportMode == EditMode.MOD) {
			dialog.setTitle("Modify Report");
		} else {
			dialog.setTitle("Create Custom Report");
		}
		// Closing with the window control disposes the dialog instead of just hiding it.
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Resize to fit components
		dialog.setResizable(true);
		// Pack runs after every component is added so the size fits them all. setVisible comes
		// last because on a modal dialog it blocks until the dialog closes.
		dialog.pack();
		dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
		dialog.setVisible(true);
	}
}

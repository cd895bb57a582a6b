/*
 * Builds a modal dialog that splits one purchase across several categories: the user picks a
 * category, amount and details, adds them as rows of an item table, and confirms or cancels
 * through listeners defined elsewhere. One constructor takes a prepared category list plus an
 * optional preselected category and details; the other loads category names from the database and
 * fills the table from earlier split parts. Both feed buildDialog, which lays out the form, table
 * and buttons and then blocks in setVisible until the dialog closes. Rows are changed by
 * rebuilding the whole model array, and static helpers append error traces to a log file.
 */
import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public final class SplitPurchaseDialog
{
	/**
	 * Amount still unassigned, shown formatted in the read-only remaining field when the dialog is
	 * built.
	 */
	public double remaining = 0.00;
	
	JDialog dialog;
	JTextField remainingField;
    JComboBox categoryCombo;
    JFormattedTextField amountField;
    JTextArea detailsArea;
    StripedTable itemTable;	

    
    /**
     * Combo entries; the database constructor puts a "<Select Category>" placeholder at index 0.
     */
    private Vector categories;    
    private JButton addButton, okButton, cancelButton;
    
    JButton deleteButton;
    
	private BudgetDatabase dataAccess = new BudgetDatabase();
	
	private boolean businessExpense;
	public boolean checked = false;

	private JCheckBox businessExpenseBox = new JCheckBox("Business Expense");
	
	/**
	 * Earlier split parts that are loaded as table rows when set; stays null with the first
	 * constructor.
	 */
	private Vector existingPurchases = null;
	
	/**
	 * Used when the categories are already loaded; trackingCode, if not null, preselects that
	 * category, and details, if not null, prefills the text area.
	 */
	public SplitPurchaseDialog(Vector categories, double remaining, String trackingCode,
			                      String details, String storeName, boolean businessExpense)
	{
		this.categories = categories;
		this.remaining = remaining;
		this.businessExpense = businessExpense;
		buildDialog(trackingCode, details, storeName);
	}	
	
	public SplitPurchaseDialog(Purchase purchaseRecord, double remaining, Vector existingPurchases)
	{
		try
		{
			// The category list comes from the database here, with a placeholder prepended so no
			// real category is chosen by default.
			categories = dataAccess.getAllCategoryNames();
			categories.insertElementAt("<Select Category>",  0);
			this.remaining = remaining;
			this.businessExpense = purchaseRecord.isBusinessExpense();
			
			this.existingPurchases = existingPurchases;			
			
			// No preselected category or details; the store name comes from the purchase record.
			buildDialog(null, null, purchaseRecord.getStore());	
		}
		catch (SQLException e)
		{
			// If the categories cannot be loaded, the trace is printed and no dialog is built.
			e.printStackTrace();
		}
	}
		
	private void buildDialog(String trackingCode, String details, String storeName)
	{
		dialog = new JDialog(BudgetApplication.getMainFrame(), true);
		dialog.setTitle("Split Purchase");

		dialog.setLayout(new MigLayout("", "[]", "[grow]25[]5[]50[]"));

		JXPanel panel = new JXPanel(new MigLayout("ins 0", "[right]5[]", "[][][][][][grow]"));
		JLabel storeLabel = new JLabel("Store:");
		JTextField storeField;
		(storeField = new JTextField(20)).setEditable(false);
		storeField.setText(storeName);
		panel.add(storeLabel);
		panel.add(storeField, "wrap");
		JLabel remainLabel = new JLabel("Total Remaining:");
		remainingField = new JTextField(20);
		remainingField.setText(BudgetApplication.currencyFormat.format(remaining));
		remainingField.setEditable(false);
		panel.add(remainLabel);
		panel.add(remainingField, "wrap");
		JLabel catLabel = new JLabel("Category:");
		categoryCombo = new JComboBox();
	    DefaultComboBoxModel categoryModel = new DefaultComboBoxModel(categories);
	    categoryCombo.setModel(categoryModel);
	    panel.add(catLabel);
	    panel.add(categoryCombo, "wrap");
	    // For a non-editable combo, setSelectedItem leaves the selection unchanged when the code
	    // is not among the entries.
	    if (trackingCode != null) { categoryCombo.setSelectedItem(trackingCode); }
	    JLabel amtLabel = new JLabel("Amount:");
	    
	    // The factory arguments are default, display and edit formatters, so the field shows
	    // currency format and is edited with amountFormat.
	    DefaultFormatterFactory formatFactory = new DefaultFormatterFactory(
	        	 new NumberFormatter(BudgetApplication.currencyFormat),
	        	 new NumberFormatter(BudgetApplication.currencyFormat), 
	        	 new NumberFormatter(BudgetApplication.amountFormat));	    
	    
	    amountField = new JFormattedTextField(formatFactory);
	    amountField.setColumns(20);
	    amountField.addFocusListener(new FocusSelectAdapter());
	    amountField.addMouseListener(new MouseReleaseHandler());
	    panel.add(amtLabel);
	    panel.add(amountField, "wrap");
	    // A purchase already marked as a business expense keeps the box ticked and locked;
	    // otherwise the user may tick it.
	    businessExpenseBox.setSelected(businessExpense);
	    businessExpenseBox.setEnabled(!businessExpense);
	    panel.add(businessExpenseBox, "cell 1 4, grow, wrap");
	    JLabel details12 = new JLabel("Details:");
	    detailsArea = new JTextArea(5, 29);
	    
	    if (details != null) { detailsArea.setText(details); }
	    TitledBorder southPanelBorder1 = BorderFactory.createTitledBorder("Details");	    
	    JXPanel southPanel1 = new JXPanel(new MigLayout("insets 0 2 2 2", "[]", "[]"));
	    JScrollPane detailsScrollPane1;
	    (detailsScrollPane1 = new JScrollPane(detailsArea)).setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

	    // On Windows the fields are widened to 25 columns and the details pane gets a fixed
	    // preferred size.
	    if (PlatformUtil.isWindows())
	    {
	    	detailsScrollPane1.setPreferredSize(new Dimension(350, 100));
	    	storeField.setColumns(25);
	    	remainingField.setColumns(25);
	    	amountField.setColumns(25);
	    }

	    southPanel1.setBorder(southPanelBorder1);
	    southPanel1.add(detailsScrollPane1, "span, grow");	   
	    
	    panel.add(southPanel1, "span, grow, wrap");
	    
	    if (PlatformUtil.isWindows())
	    {
	    	panel.setPreferredSize(new Dimension(500, 225));
	    }
	    
	    dialog.add(panel, "span, grow, wrap");	    
					
		JXPanel panel2 = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
		addButton = new JButton("Add");
		deleteButton = new JButton("Delete");	
		addButton.addActionListener(new AddAmountListener(this));
		deleteButton.addActionListener(new SplitPurchaseDeleteItemListener(this));
		// Delete starts disabled, as no table row is selected yet.
		deleteButton.setEnabled(false);
		
		panel2.add(addButton); panel2.add(deleteButton, "wrap");		
		
		dialog.add(panel2, "align left, span, wrap");		
	    
	    // The model gets three column names while every row array built by addRow and removeRow
	    // holds four entries, the fourth being the purchase id.
	    String[] columnNames = new String[3];
		columnNames[0] = "Category";
		columnNames[1] = "Amount";
		columnNames[2] = "Details";
		
		ObjectTableModel tableModel = new ObjectTableModel(columnNames);
		itemTable = new StripedTable(tableModel);
		itemTable.setColumnControlVisible(true);
		itemTable.setShowGrid(false);
		
		ListSelectionModel rowSM = itemTable.getSelectionModel();
    	rowSM.addListSelectionListener(new EnableOnSelectionListener(this));
    	rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	itemTable.setSelectionModel(rowSM);	
    	itemTable.setFillsViewportHeight(true);
		
		itemTable.getColumnExt(1).setComparator(new AmountComparator());
		itemTable.getColumnExt(1).setCellRenderer(new CurrencyCellRenderer());	
	    
	    JScrollPane tableScrollPane;
	    (tableScrollPane = new JScrollPane(itemTable)).setPreferredSize(new Dimension(500, 225));
	    
	    // Each earlier part becomes a row with its category name looked up by id and its
	    // transaction id kept as the fourth entry; a failed lookup skips just that row.
	    if (existingPurchases != null)
	    {
	    	Iterator iter = existingPurchases.iterator();
	    	while (iter.hasNext())
	    	{	    		
	    		Transaction2 purch = (Transaction2)iter.next();
	    		
	    		try {
					addRow(dataAccess.getCategoryName2(purch.getCategoryId()), purch.getDetails(), purch.getAmount(), purch.getTransactionId());
				} catch (SQLException e) {
					e.printStackTrace();
				}	    		
	    	}
	    }
	    
	    dialog.add(tableScrollPane, "span, wrap");
	    		
		JXPanel panel3 = new JXPanel(new MigLayout("ins 0", "[][]", "[]"));
		okButton = new JButton("OK");
		okButton.addActionListener(new SplitConfirmListener(this));
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new SplitPurchaseCancelListener(this));
		
		// Button order differs by platform: OK before Cancel on Windows, Cancel first elsewhere.
		if (!PlatformUtil.isWindows())
		{
			panel3.add(cancelButton, "tag cancel");
			panel3.add(okButton, "tag ok");
		}
		else
		{
			panel3.add(okButton, "tag ok");
			panel3.add(cancelButton, "tag cancel");
		}
	
		JButton button123;
    	(button123 = new JButton()).setToolTipText("Launch Calculator");
    	// The icon path is relative, so it is resolved against the working directory.
    	button123.setIcon(new ImageIcon("./images/calculator.gif"));    	
    	button123.addActionListener(new UpdateActionListener());

		dialog.add(button123, "align left");
		dialog.add(panel3, "align right, span");		
	    
	    // The title-bar close button does nothing, leaving closing to code such as the OK and
	    // Cancel listeners.
	    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	    dialog.setResizable(false);
	    dialog.pack();
	    dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
	    // Modal, so the constructor returns only after the dialog is closed.
	    dialog.setVisible(true);
	}

	/**
	 * Appends a row by copying the current rows into an array one longer; with 2 rows, a 3-by-4
	 * array gets rows 0-1 copied and the new values at index 2.
	 */
	final void addRow(String category, String details, double amount, int purchaseId)
	{
		Object[][] rowData1 = ((ObjectTableModel)itemTable.getModel()).getRows();
		Object[][] newTableData1 = new Object[itemTable.getRowCount() + 1][4];
		
		for (int i=0; i<itemTable.getRowCount(); ++i)
		{
			newTableData1[i][0] = rowData1[i][0];
			newTableData1[i][1] = rowData1[i][1];
			newTableData1[i][2] = rowData1[i][2];
			newTableData1[i][3] = rowData1[i][3];
		}
		
		newTableData1[itemTable.getRowCount()][0] = category;		
		newTableData1[itemTable.getRowCount()][1] = amount;
		newTableData1[itemTable.getRowCount()][2] = details;	
		newTableData1[itemTable.getRowCount()][3] = purchaseId;		
		
		((ObjectTableModel)itemTable.getModel()).setRows(newTableData1);
	}	
	
	public final Object[][] getRows() { return ((ObjectTableModel)itemTable.getModel()).getRows(); }

	/**
	 * New parts get purchase id 0 as the fourth entry, unlike rows loaded from existing purchases.
	 */
	void addNewRow(String category, String details, double amount)
	{
		addRow(category, details, amount, 0);
	}

	// Rebuilds the table data without the given row
	void removeRow(int row)
	{
		// The row must be a valid index of a non-empty table, since the new array is one shorter
		// and every kept row must land in it.
		Object[][] rowData = ((ObjectTableModel)itemTable.getModel()).getRows();
		Object[][] newTableData = new Object[itemTable.getRowCount() - 1][4];
		boolean removed = false;
		
		for (int i=0; i<itemTable.getRowCount(); ++i)
		{
			if (i != row)
			{
				int target;
				// Rows after the removed one shift up by one, so removing row 1 of 3 copies row 0
				// to 0 and row 2 to 1.
				if (removed) { target = i - 1; }
				else { target = i; }
				
				newTableData[target][0] = rowData[i][0];
				newTableData[target][1] = rowData[i][1];
				newTableData[target][2] = rowData[i][2];
				newTableData[target][3] = rowData[i][3];
			}
			else
			{
				removed = true;
			}
		}
		
		((ObjectTableModel)itemTable.getModel()).setRows(newTableData);
	}

	/**
	 * Builds no dialog, so every UI field stays null; the static helpers need no instance.
	 */
	public SplitPurchaseDialog() { }
	
	/**
	 * Appends the time, a framed stack trace and the operation text to error_log.txt in the
	 * working directory, creating the file first if it is missing; any IOException is ignored.
	 */
	public static void logError(Throwable e, Date operationTime, String operation)
	{
		try
		{
			String stack_trace = stackTraceText(e);
			File logFile = new File("error_log.txt");
			BufferedWriter out;
									
			if (logFile.exists())
			{
				out = new BufferedWriter(new FileWriter("error_log.txt", true));
			}
			else
			{
				logFile.createNewFile();
				out = new BufferedWriter(new FileWriter("error_log.txt"));
			}
						
			out.write(operationTime.toString());
			out.newLine();
			out.write(stack_trace);
			// The operation text follows the closing frame line directly, then a blank line
			// separates entries.
			out.write(operation);
			out.newLine();
			out.newLine();
			out.close();
		}
		catch (IOException ioex) {}
	}
	
	/**
	 * Frames the printed trace between "------" lines with CRLF line ends; if printing fails, a
	 * fixed message is returned instead.
	 */
	private static String stackTraceText(Throwable e)
	{
		String stackTrace;
		try
		{
			StringWriter buf = new StringWriter();
			e.printStackTrace(new PrintWriter(buf));
			String eol = "\r\n";
			stackTrace = "------" + eol + buf.toString() + "------" + eol;
		}
		catch (Exception exc) { stackTrace = "Error - no trace back available"; }

		return stackTrace;
	}
}

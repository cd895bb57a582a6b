import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

//******************************************************************************
//
// RecurringExpenseDialog class
//
//******************************************************************************

/**
* Define a modal dialog in which the user can add or modify a recurring
* expense.
*/
public class RecurringExpenseDialog implements AppEventListener
{
    //**************************************************************************
    // Class Attributes
    //**************************************************************************

    /**
     * Logger object.
     */

    static Logger LOG = Logger.getLogger(RecurringExpenseDialog.class);

    //**************************************************************************
    // Instance Attributes
    //**************************************************************************

    /**
    * Dialog in which we perform all of the expense info entry.
    */

    JDialog                     dialog;

    /**
     * Box in which the store name is input.
     */

    AutoCompleteTextField       storeBox;

    /**
    * Amount of the expense.
    */

    JFormattedTextField         amountField;
    
    /**
     * Drop box from which choose the time period.
     */

    JComboBox                   frequencyBox;

    /**
     * Drop box from which one selects the maximum number to run per month.
     */

    JComboBox                   maxPerMonthBox;

    /**
     * Drop box from which one selects the purchase category.
     */

    JComboBox                   categoryBox;

    /**
     * Date chooser.
     */

    JDateChooser                dateChooser;

    /**
     * Text area in which to put a description of the expense.
     */

    JTextArea                   detailsArea;
    
    /**
     * Button that closes the dialog without a transaction occurring.
     */

    private JButton             closeButton;

    /**
     * Provide a point of access to the database for both reading and writing.
     */

    BudgetDatabase              binder = new BudgetDatabase();

    /**
     * List of all the store names so that auto completion can be performed on
     * the text box. Completion matches names are fed into the auto complete box
     * on the UI to auto fill field entry.
     */

    private List                        stores;

    /**
     * All of the category names we have for purchases.
     */

    private Vector              categories;

    /**
     * Information about the currently selected account.
     */

    PaymentPanel                summaryPanel;

    /**
     * Check box to indicate whether this is a business expense or not.
     */

    JCheckBox                   businessExpenseBox;

    /**
     * Indicate whether we are adding a new entry or modifying one that already
     * exists.
     */

    EditMode                    mode;

    /**
     * Button that causes the expense to be saved.
     */

    private JButton             saveButton;

    /**
     * Did the user save a transaction, or cancel and do something else?
     */

    public boolean              closed = false;

    /**
     * Link to the expense we are modifying.
     */

    RecurringExpense        expense;
    
    
	/**
	 * Are we working on a new expense whose values should be shown in the
	 * dialog?
	 */
	
	boolean						isNew = false;
	
	/**
	 * Keep track of the selectd item in the table so that we can update our
	 * entry once changes are made.
	 */
	
	int							selectedIndex = -1;	
	
    //**************************************************************************
    // Constructor
    //**************************************************************************

    /**
    * Construct an instance of the dialog modified to contain the given recurring
     * expense.
     *
     * @param   mode            Whether we are adding or editing an expense.
     *
     * @param   expense         Expense we are constructing the dialog to handle.
    */

    public
    RecurringExpenseDialog (EditMode mode, RecurringExpense expense, byte marker)
    {
        // Specify that this window is to be notified of data entry events.

        binder.addListener(this);

        // Save a link to the expense so we can display it if the user is
        // modifying it.

        this.expense = expense;

        // Save whether we are editing or adding a new expense.

        this.mode = mode;

        // Fill in defaults.

        loadData();
    }
    
	//**************************************************************************
	// Constructor
	//**************************************************************************
	
	/**
	 * Initialize the component for a new entry whose values are shown.
	 * 
	 * @param	mode			Mode to run as - mod or add.
	 * 
	 * @param	entry			Entry whose values are shown.
	 */
	 	
	public  
	RecurringExpenseDialog (EditMode mode, RecurringExpense entry)
	{
		// The listener is registered before loadData asks the binder to publish category names.
		// The dialog is built only when that event arrives, so registering later could miss it.
		binder.addListener(this);
		
		this.expense = entry;
		
		// Save whether we are editing or adding a new expense.

        this.mode = mode;
        
        // This is a new entry whose values are shown.

		isNew = true;

        // Load defaults.
		
		loadData();

		// Wait for the data to come back from the database so we can fill
		// in our controls.
	}

    //**************************************************************************
    // loadData
    //**************************************************************************

    /**
     * Load the data we are going to need in order to do our thing.
     */

    private void
    loadData ()
    {
        // Create the payment panel.

        summaryPanel = new PaymentPanel();

        // Load store names. We jut throw the names into the text field box.

        try
        {
            // If loading stores throws, publishCategoryNames is skipped. No category event
            // follows, so the dialog is never built.
            stores = binder.getAllStores2();
            binder.publishCategoryNames();
        }
        catch (SQLException e)
        {
            LOG.error("Excpetion occurred while setting up purchase dialog", e);
        }
    }

    //**************************************************************************
    // onEvent
    //**************************************************************************

    /**
    * Handle the receipt of an event from the databse framework. When the
    * category names arrive, build and show the dialog.
    *
    * @param   event           Event data from the database layer.
    */

    public final void
    onEvent (UpdateEvent event)
    {
        if (event.type == DataType.VECTOR)
        {
            // The placeholder at index 0 stands for "no category".
            categories = (Vector) event.listData;
            categories.insertElementAt("<Select Category>", 0);
            
            RecurringExpenseDialog     self = this;
            
    		// Each VECTOR event builds and shows a new dialog.
    		self.dialog = new JDialog(BudgetApplication.getMainFrame(), true);
    		
    		if (self.mode == EditMode.ADD)
    		{
    			self.dialog.setTitle("Add Recurring Expense");
    		}
    		else
    		{
    			self.dialog.setTitle("Modify Recurring Expense");
    		}
    		
    		self.dialog.setLayout(new MigLayout("", "[]",
    			   "[][]50[]"));
    		
    		// Rows from 0 are store, date, amount, category, frequency and max per month. The
    		// business check box goes in row 6.
    		JXPanel	master1 =
    			new JXPanel(new MigLayout("ins 0", "[right]5[]",
    					"[][][][][][]10[]10[]"));
    		
    		// Label = "Store"
    		
    		JLabel      label = new JLabel("Store:");
    		
    		self.storeBox = new AutoCompleteTextField(self.stores);
    		self.storeBox.disableAutoSelect();
    		self.storeBox.setCaseSensitive();
    		self.storeBox.setText("");
    		master1.add(label);	
    		master1.add(self.storeBox, "width 200lp, height 25lp, wrap");
    		
            JLabel          dateLabel = new JLabel("Date:");
            
            self.dateChooser = 
            	new JDateChooser("MM/dd/yyyy", "##/##/####", '_');

            // Show today's date when adding, unless the values of a new entry
            // are shown.

            if (self.mode == EditMode.ADD && ! self.isNew)
            {
                self.dateChooser.setDate(new Date());
            }
            
            master1.add(dateLabel);
            master1.add(self.dateChooser, "width 200lp, height 25lp, wrap");

    		// Add the amount field label.

    		JLabel		amountLabel = new JLabel("Amount:");
    		
    		// The default and display formatters use the currency format, and the edit formatter
    		// uses the plain amount format. The amount shows as currency except while being typed.
    		self.amountField = new JFormattedTextField(new 
    				DefaultFormatterFactory(
    				new NumberFormatter(BudgetApplication.currencyFormat),
    				new NumberFormatter(BudgetApplication.currencyFormat),
    				new NumberFormatter(BudgetApplication.amountFormat)));
    		
		    self.amountField.addFocusListener(new FocusSelectAdapter());    	
		    self.amountField.addMouseListener(new MouseReleaseHandler());
    			    
    		master1.add(amountLabel);
    		master1.add(self.amountField, "width 200lp, height 25lp, wrap");
    		
    		// Category.
    		
    		JLabel      categoryLabel = new JLabel("Category:");

            DefaultComboBoxModel    model;

            // The model is built on the categories list, so the placeholder is the first item.
            model = new DefaultComboBoxModel(self.categories);
    		self.categoryBox = new JComboBox(model);
    		self.categoryBox.setMinimumSize(new Dimension(25, 25));
            self.categoryBox.setPreferredSize(self.amountField.getPreferredSize());
            self.categoryBox.addPopupMenuListener(new ComboPopupWidthAdjuster());

    		master1.add(categoryLabel);      
    		master1.add(self.categoryBox, "width 200lp, wrap");

    		// Frequency Box.
    		
    		JLabel      monthLabel = new JLabel("Frequency:");
    		
            // Index 0 of these display names is what an expense with no target is shown as.
            self.frequencyBox = new JComboBox(Frequency.getDisplayNames());
            master1.add(monthLabel);
            master1.add(self.frequencyBox, "width 200lp, wrap");

    		// Add a listener for frequency changes, so that other components
    		// can be adjusted in response.

    		self.frequencyBox.addActionListener(new WeeklyRecurrenceListener(self));
    		
            // Add a field for the maximum number per month.
    	      
            master1.add(new JLabel("Max Per Month:"));
            
            // The blank option means no maximum. Only a stored kind of 4 or 5 matches an entry;
            // for example, kind 5 selects "5".
            String[]    options = new String[] { "", "4", "5" };
            self.maxPerMonthBox = new JComboBox(options);
            master1.add(self.maxPerMonthBox, "wrap");
            // The box starts disabled, whatever value it shows.
            self.maxPerMonthBox.setEnabled(false);  
            
            // Build the Business Expense check box and do the main panel
            // setup.

            self.businessExpenseBox = new JCheckBox("Business Expense");
            master1.add(self.businessExpenseBox, "cell 1 6, wrap");
    		
    		JLabel          label1 = new JLabel("Details:");
    		
    		self.detailsArea = new JTextArea(5, 29);
    		self.detailsArea.setFocusable(true);
    		
    		TitledBorder    border = BorderFactory.createTitledBorder("Details");
    		
    		JXPanel     detailsPanel = new JXPanel(new MigLayout("insets 0 2 2 2",
    			"[]", "[]"));
    		JScrollPane p1 = new JScrollPane(self.detailsArea);
    		p1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    		detailsPanel.add(p1, "width 400lp, height 150lp, span, grow");

    		detailsPanel.setBorder(border);
    		master1.add(detailsPanel, "grow, span, wrap");

    		// Add both panels to the dialog in a stack that looks sorta cool.

    		self.dialog.add(master1, "width 300lp, height 350lp, grow, span, wrap");

    		// Add the summary panel for the account type being selected.

    		self.dialog.add(self.summaryPanel, "grow, span, wrap");

    		// Create a panel to stor the two buons we have on this dialog.

    		JXPanel     buttonPanelHolder = new JXPanel(new MigLayout("ins 0",
    				"[right][right]", "[]"));

    		self.saveButton = new JButton("Save");
    		self.dialog.getRootPane().setDefaultButton(self.saveButton);

    		// Provide a listener for the save button.

    		self.saveButton.addActionListener(new ExpenseSubmitListener(self));

            // Create the close button that performs the closing function.

            self.closeButton = new JButton("Close");
            self.closeButton.addActionListener(new DialogCloseListener(self));

            // Order the buttons according to the platform convention.

    		if (! PlatformUtil.isWindows())
    		{
    			buttonPanelHolder.add(self.closeButton, "align right, tag cancel");
    			buttonPanelHolder.add(self.saveButton, "align right, tag ok");
    		}
    		else
    		{
        		buttonPanelHolder.add(self.saveButton, "align right, tag ok");
        		buttonPanelHolder.add(self.closeButton, "align right, tag cancel");
    		}

            // If we are editing an entry, then we will go ahead and bring up
            // all of the values. We can do it now because the category array
            // list has been filled in.

            if (self.mode == EditMode.MOD || self.isNew)
            {
                try
                {
                    self.storeBox.setText(self.expense.getStore());
                    self.dateChooser.setDate(self.expense.getDate().toDate());
                    self.amountField.setValue(self.expense.getAmount());
                    // The stored category id is turned into a name. If that name is not in the
                    // list, the selection stays on the placeholder.
                    self.categoryBox.setSelectedItem(self.binder.
                        getCategoryName2(self.expense.getCategoryId()));
                    
                    // Load the frequency that we are basing this expense on in
                    // so that the user can make modifications to it.
                    
        	        if (self.expense.getTarget() == null)
        	        {
        	            self.frequencyBox.setSelectedIndex(0);
        	        }
        	        else
        	        {
        	            self.frequencyBox.setSelectedItem(Frequency.getLabel(
        	                    self.expense.getTarget()));
        	            
        	            // Select the maximum per month if we are using Weekly
        	            // and the maximum is set. If the maximum per month is
        	            // not set, then select the blank option for none.
        	            
        	            if (self.expense.getTarget() == Frequency.WEEKLY)
        	            {
        	                // A kind of 0 or less means no maximum, shown as the blank option.
        	                if (self.expense.getKind() > 0)
        	                {
        	                    self.maxPerMonthBox.setSelectedItem(
        	                            "" + self.expense.getKind());
        	                }
        	                else
        	                {
        	                    self.maxPerMonthBox.setSelectedIndex(0);
        	                }
        	            }
        	            else
        	            {
        	                self.maxPerMonthBox.setSelectedIndex(0);
        	            }
        	        }

                    // Set the business expense check box.
                    
                    self.businessExpenseBox.setSelected(self.expense.isBusinessExpense());
                    
                    // Prepare the summary panel for editing if we can.
                    
                    self.summaryPanel.readFromTransaction(self.expense);
                    
                    // Populate the details area.
                    
                    self.detailsArea.setText(self.expense.getDetails());
                }
                catch (SQLException e)
                {
                    // Fields filled before a failing lookup keep their values and the rest keep
                    // their defaults. The dialog is still shown, but a stored expense cannot be saved.
                    e.printStackTrace();
                    if (self.mode == EditMode.MOD)
                        self.saveButton.setEnabled(false);
                }
            }
            
    		// Place the button panel at the bottom of the dialog.

    		self.dialog.add(buttonPanelHolder, " align right, span");

    		// Make it so the user can't resize the window.    		

    		self.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    		self.dialog.setResizable(false);
    		self.dialog.pack();

    		// Put the dialog center-screen relative to the main window so we can
    		// do whatever with it.

    		self.dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
    		// The dialog is modal, so this call blocks until the dialog is disposed.
    		self.dialog.setVisible(true);         
        }
        else if (event.type == DataType.UIUPDATE)
        {
          	// The refresh is put on the UI thread, since this event need not arrive there.
          	SwingUtilities.invokeLater(new TransactionAddedRefresher(this));           
        }
    }    
}

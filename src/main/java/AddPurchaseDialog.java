import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.util.Calendar;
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
import javax.swing.JOptionPane;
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
// AddPurchaseDialog class
//
//******************************************************************************

/**
* Define a modal dialog in which the user can enter data on a purchase that has
* been made.
*/
public class AddPurchaseDialog implements AppEventListener
{
    //**************************************************************************
    // Class Attributes
    //**************************************************************************

    /**
     * Logger object.
     */

    static Logger LOG = Logger.getLogger(AddPurchaseDialog.class);




    //**************************************************************************
    // Instance Attributes
    //**************************************************************************

    /**
    * Dialog in which we perform all of the purchase info entry.
    */

    JDialog                     dialog;

    /**
     * Box in which the store name is input.
     */

    AutoCompleteTextField       storeBox;

    /**
    * Amount of the purchase.
    */

    JFormattedTextField         amountField;

    /**
     * Drop box from which one selects the purchase category.
     */

    JComboBox                   categoryBox;

    /**
     * Date chooser.
     */

    JDateChooser                dateChooser;

    /**
     * Text area in which to put a description of the purchase.
     */

    JTextArea                   detailsArea;

    /**
     * Button that splits the purchase.
     */

    JButton                     splitButton;

    /**
     * Button that closes the dialog without a transaction occurring.
     */

    JButton                     closeButton;

    /**
     * Button that causes the purchase to be saved.
     */

    JButton                     saveButton;

    /**
     * Provide a point of access to the database for both reading and writing.
     */

    BudgetDatabase              binder = new BudgetDatabase();

    /**
     * List of all the store names so that auto completion can be performed on
     * the text box.
     */

    List                        stores;

    /**
     * All of the category names we have for purchases.
     */

    Vector                      categories;

    /**
     * Information about the currently selected account.
     */

    PaymentPanel                summaryPanel;

    /**
     * List of pending items.
     */

    Vector                      pendingItems = new Vector();

    /**
     * Category to select once the categories have been loaded.
     */

    String                      defaultCategory = null;

    /**
     * Check box to indicate whether this is a recurring item.
     */

    JCheckBox                   recurringBox;

    /**
     * Check box to indicate whether this is a business expense or not.
     */

    JCheckBox                   businessExpenseBox;

    /**
     * Check box to make the selected category the default one for the store.
     */

    JCheckBox                   defaultCategoryBox;

    //**************************************************************************
    // Other Instance Attributes
    //**************************************************************************

    /**
     * Reference to our calling window.
     */

    PurchaseHistoryDialog       parentWindow;

    /**
     * Transaction the purchase is entered for. Null if we are adding a
     * purchase by hand.
     */

    IndexedTransaction          purchase = null;

    /**
     * Link to the transaction that caused us to be opened, if any.
     */

    private Category2           sourceTransaction = null;

    //**************************************************************************
    // Constructor
    //**************************************************************************

    /**
    * Construct an instance of the dialog and do all of the visual setup.
    */

    public
    AddPurchaseDialog ()
    {
        // Prepare for event capture

        binder.addListener(this);

        // Create the summary panel for this dialog.

        summaryPanel = new PaymentPanel();

        // Launch a task to load data for us.

        startLoader();
    }

    //**************************************************************************
    // Constructor
    //**************************************************************************

    /**
    * Construct an instance of the dialog and set up the category so it will be
    * selected once the data finishes loading.
    *
    * @param   defaultCategory Default category to set in the drop box.
    */

    public
    AddPurchaseDialog (String defaultCategory)
    {
        // Specify that this window is to be notified of data entry events.

        binder.addListener(this);

        // Remember the default category to set for the user when the dialog
        // opens.

        this.defaultCategory = defaultCategory;

        // Create the summary panel for this dialog.

        summaryPanel = new PaymentPanel();

        // Load all of the data we need to get going.

        startLoader();
    }

    //**************************************************************************
    // Constructor
    //**************************************************************************

    /**
    * Use this constructor when you want to enter a purchase for an existing
    * transaction. The summary panel for this window uses the specific account
    * passed in.
    *
    * @param   parent          The dialog from which we are being started.
    * @param   purchase        Reference to the transaction of the purchase.
    * @param   account         Account to use to create the payment panel.
    * @param   sourceTransaction Link to the transaction that caused the dialog
    *                          to open, if being opened from the main app.
    */

    public
    AddPurchaseDialog (PurchaseHistoryDialog parent, IndexedTransaction purchase,
        Account account, Category2 sourceTransaction)
    {
        // Specify that this window is to be notified of data entry events.

        binder.addListener(this);

        // Save a reference to the parent window.

        this.parentWindow = parent;

        // Remember the purchase (if any).

        this.purchase = purchase;

        // Remember the source transaction.

        this.sourceTransaction = sourceTransaction;

        // If the source transaction is set, then let's use its description as
        // the default category.

        if (this.sourceTransaction != null)
        {
            // The description becomes the category to preselect. It takes effect only if it
            // exactly matches one of the loaded category names, because a non-editable combo box
            // ignores items it does not hold.
            defaultCategory = this.sourceTransaction.getDescription();
        }

        // Create the summary panel for this dialog using the information
        // passed in, instead of the currently selected account.

        summaryPanel = new PaymentPanel(account);

        // Load all of the data we need to get going.

        startLoader();
    }

    //**************************************************************************
    // startLoader
    //**************************************************************************

    /**
    * Launch a thread to retrieve the stuff we need from the database.
    */

    private void
    startLoader ()
    {
        // Data loads on a separate thread so the UI stays responsive. Nothing here builds the
        // dialog, so the stores and categories it reads must arrive before createDialog runs.
        PurchaseSetupTask   loader = new PurchaseSetupTask(this);
        loader.start();
    }

    //**************************************************************************
    // onEvent
    //**************************************************************************

    /**
    * Handle the receipt of an event from the databse framework.
    *
    * @param   event           Event data from the database layer.
    */

    public final void
    onEvent (UpdateEvent event)
    {
        // Each VECTOR event replaces the category list. The placeholder goes in at index 0, and
        // validateFields relies on index 0 meaning "no category chosen".
        if (event.type == DataType.VECTOR)
        {
            categories = (Vector) event.listData;
            // This inserts into the list carried by the event itself. If the same vector were
            // delivered twice, it would gain a second placeholder.
            categories.insertElementAt("<Select Category>", 0);

            // Do a refresh operation the next time the UI thread runs.

            SwingUtilities.invokeLater(new ShowAddPurchaseDialogRunnable(this));
        }
        else if (event.type == DataType.UIUPDATE)
        {
            // Request the UI to be updated the next time the UI thread runs.

            SwingUtilities.invokeLater(new ResetFormTask(this));
        }
        else
        {
            // Unsupported return type being received.

            LOG.error("Unexpected object type returned from DB: " +
                event.type.toString());
        }
    }

    //**************************************************************************
    // createDialog
    //**************************************************************************

    /**
    * Build the dialog with all of its controls and show it.
    */

    void
    createDialog ()
    {
        // The dialog is modal, so setVisible(true) at the end blocks the calling thread until the
        // dialog is disposed. Anything that must happen before the user sees it has to come
        // earlier.
        dialog = new JDialog(BudgetApplication.getMainFrame(), true);
        dialog.setTitle("Add Purchase");
        dialog.setLayout(new MigLayout("", "[]", "[][]50[]"));

        // The three columns are label, field, and the Default Cat. check box. The 10-pixel gaps
        // set off the check box rows from the details row.
        JXPanel     master = new JXPanel(new MigLayout("ins 0",
            "[right]5[]5[]", "[][][][][]10[]10[]"));

        // Store.

        JLabel      storeLabel = new JLabel("Store:");

        // The store list must already be loaded, because completion is built from it here.
        storeBox = new AutoCompleteTextField(stores);
        storeBox.disableAutoSelect();
        storeBox.setCaseSensitive();
        storeBox.setText("");
        master.add(storeLabel);
        master.add(storeBox, "width 200lp, height 25lp, wrap");

        // Date.

        JLabel      dateLabel = new JLabel("Date:");

        // The pattern and the mask are both 10 characters, for example 03/15/2024 against
        // ##/##/####, with '_' marking unfilled positions. Changing one without the other breaks
        // entry.
        dateChooser = new JDateChooser("MM/dd/yyyy", "##/##/####", '_');
        // Today is the default, which is replaced by the transaction's posted date when an
        // existing purchase is shown.
        dateChooser.setDate(new Date());
        master.add(dateLabel);
        master.add(dateChooser, "width 200lp, height 25lp, wrap");

        // Amount.

        JLabel      amountLabel = new JLabel("Purchase Total:");

        // The factory arguments are the default, display and edit formatters. The amount shows in
        // currency format when the field is not focused, and in the plain amount format while it
        // is being edited.
        amountField = new JFormattedTextField(new DefaultFormatterFactory(
            new NumberFormatter(BudgetApplication.currencyFormat),
            new NumberFormatter(BudgetApplication.currencyFormat),
            new NumberFormatter(BudgetApplication.amountFormat)));
        amountField.addFocusListener(new FocusSelectAdapter());
        amountField.addMouseListener(new MouseReleaseHandler());
        master.add(amountLabel);
        master.add(amountField, "width 200lp, height 25lp, wrap");

        // Category.

        JLabel      categoryLabel = new JLabel("Category:");

        categoryBox = new JComboBox();

        // The model is built on categories, so the "<Select Category>" placeholder sits at index
        // 0.
        DefaultComboBoxModel    model = new DefaultComboBoxModel(categories);

        categoryBox.setModel(model);
        categoryBox.setMinimumSize(new Dimension(25, 25));
        // This gives the combo box the same preferred size as the amount field, so the rows line
        // up.
        categoryBox.setPreferredSize(amountField.getPreferredSize());
        categoryBox.addPopupMenuListener(new ComboPopupWidthAdjuster());

        // With no default, the first item, the placeholder, stays selected.
        if (defaultCategory != null)
        {
            categoryBox.setSelectedItem(defaultCategory);
        }

        master.add(categoryLabel);
        master.add(categoryBox, "width 200lp");

        defaultCategoryBox = new JCheckBox("Default Cat.");
        defaultCategoryBox.setToolTipText("<html><center><br>Make The Selected Category The Default Category For This Store<br><br>NOTE: Only Takes Effect For Future Downloaded Transactions<br><br></center></html>");
        master.add(defaultCategoryBox, "wrap");

        businessExpenseBox = new JCheckBox("Business Expense");
        // Rows count from 0: store, date, amount, category. Row 4 is therefore just under the
        // category field in the field column.
        master.add(businessExpenseBox, "cell 1 4, wrap");

        recurringBox = new JCheckBox("Make Recurring Expense");
        recurringBox.addActionListener(new RecurringBoxListener(this));
        master.add(recurringBox, "cell 1 5, wrap");

        // Details.

        JLabel      detailsLabel = new JLabel("Details:");

        detailsArea = new JTextArea(5, 29);
        detailsArea.setFocusable(true);

        TitledBorder    border = BorderFactory.createTitledBorder("Details");

        JXPanel     detailsPanel = new JXPanel(new MigLayout("insets 0 2 2 2",
            "[]", "[]"));
        JScrollPane scrollPane = new JScrollPane(detailsArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        detailsPanel.add(scrollPane, "width 400lp, height 100lp, span, grow");
        detailsPanel.setBorder(border);
        master.add(detailsPanel, "grow, span, wrap");

        dialog.add(master, "width 300lp, height 325lp, grow, span, wrap");
        dialog.add(summaryPanel, "grow, span, wrap");

        // Buttons.

        JXPanel     buttonPanel = new JXPanel(new MigLayout("ins 0",
            "[right][right]", "[]"));

        saveButton = new JButton("Save");
        // Pressing Enter anywhere in the dialog triggers Save.
        dialog.getRootPane().setDefaultButton(saveButton);
        saveButton.addActionListener(new AddPurchaseOkListener(this));

        closeButton = new JButton("Close");
        closeButton.addActionListener(new AddPurchaseCloseListener(this));

        // Order the buttons according to the platform convention.

        if (! PlatformUtil.isWindows())
        {
            buttonPanel.add(closeButton, "align right, tag cancel");
            buttonPanel.add(saveButton, "align right, tag ok");
        }
        else
        {
            buttonPanel.add(saveButton, "align right, tag ok");
            buttonPanel.add(closeButton, "align right, tag cancel");
        }

        splitButton = new JButton("Split");
        splitButton.addActionListener(new SplitButtonListener(this));

        // If we were opened for an existing transaction, copy its values and
        // lock the fields that come from it.

        if (purchase != null)
        {
            // For an existing transaction, the store, amount and date come from it. Amount and
            // date are locked so they stay equal to the transaction's values.
            storeBox.setText(purchase.getName());
            amountField.setValue(purchase.getAmount());
            amountField.setEditable(false);
            detailsArea.setText("");
            summaryPanel.disableAccountPopup();
            defaultCategoryBox.setVisible(true);

            // With no default category, the selection is reset to the placeholder, so the user
            // must pick one before Save passes validation.
            if (defaultCategory == null)
            {
                categoryBox.setSelectedIndex(0);
            }
            else
            {
                // When a default category was supplied, "Default Cat." starts checked so that
                // choice can be remembered for the store.
                defaultCategoryBox.setSelected(true);
            }

            dateChooser.setDate(purchase.getDatePosted());
            dateChooser.setEnabled(false);
        }
        else
        {
            // Manually entered purchases hide the box and clear it, so its state never applies to
            // them.
            defaultCategoryBox.setVisible(false);
            defaultCategoryBox.setSelected(false);
        }

        JXPanel     bottomPanel = new JXPanel(new MigLayout("ins 0",
            "[left]175lp[right]", "[]"));

        // The split button docks to the left edge and the Save/Close pair to the right.
        bottomPanel.add(splitButton, "WEST");
        bottomPanel.add(buttonPanel, "align right, EAST");
        dialog.add(bottomPanel, "grow, span");

        // Closing the window disposes it, the same as the Close button.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setResizable(false);
        dialog.pack();
        dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
        dialog.setVisible(true);
    }

    //**************************************************************************
    // validateFields
    //**************************************************************************

    /**
    * Check the input of the dialog and tell the user what is wrong.
    *
    * @param   ignoreCategory  True if no category needs to be selected.
    *
    * @return  True if the input is valid.
    */

    boolean
    validateFields (boolean ignoreCategory)
    {
        // Only the first failing check is reported. The user sees one message per save attempt.
        boolean     valid = false;
        Calendar    calendar = Calendar.getInstance();

        // A null date means the chooser holds no valid date. That case is reported after this
        // block and returns false.
        if (dateChooser.getDate() != null)
        {
            calendar.setTime(dateChooser.getDate());
            new SimpleDate(calendar);

            if (storeBox.getText().length() == 0)
            {
                JOptionPane.showMessageDialog(dialog,
                    "Store is a required field.", "Invalid Input",
                    JOptionPane.ERROR_MESSAGE);
            }
            else if (storeBox.getText().length() > 45)
            {
                JOptionPane.showMessageDialog(dialog,
                    "Store cannot be greater than 45 characters in length.",
                    "Invalid Input", JOptionPane.ERROR_MESSAGE);
            }
            else if (amountField.getText().length() == 0)
            {
                JOptionPane.showMessageDialog(dialog,
                    "Purchase total is a required field.", "Invalid Input",
                    JOptionPane.ERROR_MESSAGE);
            }
            else if (Double.parseDouble(amountField.getValue().toString()) == 0.0)
            {
                // The zero is shown in the application's currency format so the message matches
                // the field.
                JOptionPane.showMessageDialog(dialog,
                    "Purchase total cannot equal " +
                        BudgetApplication.currencyFormat.format(0L) + ".",
                    "Invalid Input", JOptionPane.ERROR_MESSAGE);
            }
            else if (categoryBox.getSelectedIndex() == 0 && ! ignoreCategory)
            {
                JOptionPane.showMessageDialog(dialog,
                    "A category must be selected.", "Invalid Input",
                    JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                valid = true;
            }

            return valid;
        }

        JOptionPane.showMessageDialog(dialog, "No Transfer Date Selected",
            "Invalid Input", JOptionPane.ERROR_MESSAGE);

        return false;
    }

    //**************************************************************************
    // startSaveTask
    //**************************************************************************

    /**
    * Launch a thread that saves the purchase.
    */

    void
    startSaveTask ()
    {
        // The save runs on its own thread, off the UI thread.
        new PurchaseSaveTask(this).start();
    }
}

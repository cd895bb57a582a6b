/*
 * Builds, fills and shows a modal income window, all within the main constructor.
 * setupDialogWindow first creates the window and the row of description, amount and checkbox. The
 * constructor then copies the ledger line's values in MOD mode, adds OK and Cancel buttons whose
 * listeners receive this object, and shows the window. The no-argument constructor creates
 * nothing. A static helper sets a table's preferred column widths from a list.
 */
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;

/**
 * A dialog which allows a user to enter information relating to income
 * transactions. An {@link EditMode} can be set to allow either additions or
 * modifications of line items.
 * 
 * 
 */
public final class IncomeEntryDialog {
    /**
     * Package-visible, like the widgets below, so classes in the package that are handed this
     * dialog can read and change them.
     */
    LedgerEntry parent;
    JDialog dialog;
    JTextField descriptionField;
    JFormattedTextField amountField;
    JCheckBox variableCheckBox;
    EditMode mode;
    
    private JButton cancelButton;
    private JButton okButton;
    
    /**
     * Starts false. Nothing in this class sets it to true.
     */
    public boolean cancelled;
    
    public IncomeEntryDialog(final LedgerEntry parent,
            final EditMode mode) {
        // Only the description field and the checkbox are created here. amountField stays null
        // until setupDialogWindow runs.
        this.descriptionField = new JTextField();
        this.variableCheckBox = new JCheckBox("Variable Amount");
        this.cancelled = false;
        this.parent = parent;
        // mode must be set before setupDialogWindow, which picks the title from it.
        this.mode = mode;
        
        // main window
        setupDialogWindow();

        // Must follow setupDialogWindow, since amountField is created there. Any mode other than
        // MOD leaves the fields empty.
        if (this.mode == EditMode.MOD) {
            descriptionField.setText(this.parent.getDescription());
            amountField.setValue(this.parent.getAmount());
            variableCheckBox.setSelected(this.parent.isVariable());
        }

        // button panel
        final JXPanel buttonPanel = new JXPanel(new MigLayout("ins 0", 
                "[][]", "[]"));

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new IncomeEntryCancelListener(this));

        okButton = new JButton("OK");
        okButton.addActionListener(new IncomeSaveListener(this));

        // Cancel comes before OK everywhere except Windows, where OK comes first.
        if (!PlatformUtil.isWindows()) {
            buttonPanel.add(cancelButton, "tag cancel");
            buttonPanel.add(okButton, "tag ok");
        } else {
            buttonPanel.add(okButton, "tag ok");
            buttonPanel.add(cancelButton, "tag cancel");
        }
        dialog.add(buttonPanel, "align right, span");

        // Closing through the window frame disposes the dialog and leaves cancelled as it was.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setResizable(true);
        dialog.pack();
        dialog.setLocationRelativeTo(BudgetApplication.getMainFrame());
        // The dialog is modal, so this call blocks, and the constructor returns only after the
        // window is closed.
        dialog.setVisible(true);
    }
    
    /**
     * Builds no window. Every reference field stays null and cancelled is false.
     */
    public IncomeEntryDialog() {
    }
    
    /**
     * Configure and setup the main dialog window.
     */
    private void setupDialogWindow() {
        // The second argument makes the dialog modal over the main frame.
        dialog = 
                new JDialog(BudgetApplication
                        .
                        getMainFrame(), true);
        
        if (mode == EditMode.ADD) {
            dialog.setTitle("Add Income");
        } else {
            dialog.setTitle("Modify Income");
        }
        
        // Two rows: the field panel, which grows, then a gap of 40 before the button row.
        dialog.setLayout(new MigLayout("", "[]", "[grow]40[]"));
        
        final JXPanel centerPanel = new JXPanel(new MigLayout("ins 0", 
                "[][][]", "[][]"));
        
        // description field setup
        centerPanel.add(new JLabel("Description:"), "right");
        centerPanel.add(descriptionField, "width 200lp, height 25lp, wrap");

        // amount field setup
        amountField =
            new JFormattedTextField(
                    new DefaultFormatterFactory(new NumberFormatter(
                            BudgetApplication
                                    .
                                    currencyFormat),
                            new NumberFormatter(
                                    BudgetApplication
                                            .
                                            currencyFormat),
                            new NumberFormatter(
                                    BudgetApplication
                                            .amountFormat)));

        // The formatter factory above is given default, display and edit formatters in that order.
        // currencyFormat is used while the field is idle and amountFormat while it is being
        // edited.
        amountField.addFocusListener(new FocusSelectAdapter());
        amountField.addMouseListener(new MouseReleaseHandler());
        
        centerPanel.add(new JLabel("Amount:"), "right");
        centerPanel.add(amountField, "width 200lp, height 25lp");
        // The checkbox sits on the amount row and ends it.
        centerPanel.add(variableCheckBox, "wrap");
        
        dialog.add(centerPanel, "grow, span, wrap");
    }

    /**
     * Column i gets the i-th element's text as its preferred width; for example, ["120", 80] gives
     * 120 and 80. A list shorter than the column count leaves the rest unchanged. Non-numeric
     * text, or more elements than columns, throws.
     */
    public static void applyColumnWidths(final JXTable table,
            final ArrayList widths) {
        for (int i = 0; i < widths.size(); i++) {
            table.getColumnModel().getColumn(i).
                setPreferredWidth(
                    Integer.parseInt(widths.get(i).
                            toString()));
        }
    }
}

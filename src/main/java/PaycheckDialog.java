/*
 * Builds and shows a modal dialog with description and amount fields for adding or modifying a
 * paycheck category. The constructor does all the work and does not return from setVisible until
 * the dialog is disposed, because the dialog is modal. The cancel and OK listeners receive this
 * object and work through its fields, so the field contents and cancelled are what they share with
 * the rest of the program.
 */
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

/**
 * Presents a modal dialog that allows adding or modifying a paycheck's
 * description and amount.
  */
public class PaycheckDialog {

    static Logger log = Logger.getLogger(PaycheckDialog.class);

    Category paycheck;
    JDialog dialog;
    JTextField descriptionField = new JTextField();
    JFormattedTextField amountField;
    EditMode mode;

    private JButton cancelButton;
    private JButton okButton;

    /**
     * Starts false; the cancel button's listener sets it to true just before disposing the dialog.
     */
    public boolean cancelled = false;
    BudgetDatabase amountValidator = new BudgetDatabase();

    /**
     * Creates a new dialog box that allows a user to add or modify
     * a paycheck
     *
     * @param paycheck the paycheck to modify
     * @param mode whether to add or modify the paycheck
     */
    public PaycheckDialog(Category paycheck, EditMode mode) {
        this.paycheck = paycheck;
        this.mode = mode;
        PaycheckDialog self = this;

        /** Setup a modal dialog to block input **/
        self.dialog = new JDialog( BudgetApplication.getMainFrame(), true );
        if ( self.mode == EditMode.ADD ) {
            self.dialog.setTitle( "Add Paycheck" );
        } else {
            self.dialog.setTitle( "Modify Paycheck" );
        }
        self.dialog.setLayout( new MigLayout( "", "[]", "[grow]40[]" ) );


        JXPanel fieldPanel = new JXPanel( new MigLayout( "ins 0", "[][]", "[][][]" ) );
        fieldPanel.add( new JLabel( "Description:" ), "right" );
        fieldPanel.add( self.descriptionField, "width 200lp, height 25lp, wrap" );

        // The factory's arguments are the default, display and edit formatters. So the amount
        // shows in currency format when the field is not being edited, and in the plain amount
        // format while the user types.
        self.amountField = new JFormattedTextField( new DefaultFormatterFactory( new NumberFormatter( BudgetApplication.currencyFormat ),
                                                                                new NumberFormatter( BudgetApplication.currencyFormat ),
                                                                                new NumberFormatter( BudgetApplication.amountFormat ) ) );
        self.amountField.addFocusListener( new FocusSelectAdapter() );
        self.amountField.addMouseListener( new MouseReleaseHandler() );
        fieldPanel.add( new JLabel( "Amount:" ), "right" );
        fieldPanel.add( self.amountField, "width 200lp, height 25lp, wrap" );

        self.dialog.add( fieldPanel, "grow, span, wrap" );

        // Only modify mode pre-fills the fields; in add mode both start empty and the amount field
        // has no value.
        if ( self.mode == EditMode.MOD ) {
            self.descriptionField.setText( self.paycheck.getName() );
            self.amountField.setValue( self.paycheck.getAmount() );
        }

        JXPanel buttonPanel = new JXPanel( new MigLayout( "ins 0", "[][]", "[]" ) );
        self.cancelButton = new JButton( "Cancel" );
        self.cancelButton.addActionListener( new PaycheckCancelListener( self ) );
        self.okButton = new JButton( "OK" );
        self.okButton.addActionListener( new PaycheckOkListener( self ) );

        // On Windows OK comes before Cancel, and on other platforms Cancel comes first. The tags
        // also let MigLayout treat each button by its role.
        if ( !PlatformUtil.isWindows() ) {
            buttonPanel.add( self.cancelButton, "tag cancel" );
            buttonPanel.add( self.okButton, "tag ok" );
        } else {
            buttonPanel.add( self.okButton, "tag ok" );
            buttonPanel.add( self.cancelButton, "tag cancel" );
        }

        self.dialog.add( buttonPanel, "align right, span" );

        self.dialog.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
        self.dialog.setResizable( false );
        self.dialog.pack();
        self.dialog.setLocationRelativeTo( BudgetApplication.getMainFrame() );
        // pack runs after every component has been added, so the size fits them. Because the
        // dialog is modal, this call blocks until the dialog is disposed.
        self.dialog.setVisible( true );
    }
}

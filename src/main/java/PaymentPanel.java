/*
 * Lets the user pick how a purchase was paid (cash, credit, debit or check) and from which
 * account, and copies that choice to and from a Purchase. The constructor builds the checkboxes
 * and a card area of account combos. loadAccounts then fills the name vectors behind those combos
 * and calls notifyUiUpdate on the accessor this panel listens to, and onEvent picks the default
 * selections. Each name vector starts with a placeholder at index 0, so combo index k maps to
 * element k-1 of the matching Account vector. Callers run validateInput before writeToTransaction,
 * and readFromTransaction shows an existing purchase.
 */
import java.awt.CardLayout;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;

public class PaymentPanel extends JXPanel implements AppEventListener {
    private static Logger log = Logger.getLogger( PaymentPanel.class );
    private BudgetDatabase accessor = new BudgetDatabase();
    JXPanel cardPanel;
    JCheckBox cashBox;
    JCheckBox creditBox;
    JCheckBox checkBox;
    JCheckBox debitBox;
    /**
     * Names for the debit combo: the placeholder, then the savings names and then the checking
     * names.
     */
    Vector debitAccounts = new Vector();
    /**
     * Names for the credit combo: the placeholder, then names in the same order as creditAccounts.
     */
    Vector creditCards = new Vector();
    /**
     * Entry k-1 matches debitCombo index k. Credit accounts are appended only after the debit
     * names are built, so they have no debit combo entry.
     */
    private Vector savingsAccounts = new Vector();
    private Vector creditAccounts = new Vector();
    private JComboBox creditCombo;
    private JComboBox debitCombo;
    JComboBox checkCombo;
    JLabel accountLabel;
    private JTextField checkNumberField;
    /**
     * Account objects behind the check combo; entry k-1 matches checkCombo index k.
     */
    private Vector checkingAccounts;
    Vector checkingNames = new Vector();
    /**
     * Set by the second constructor; onEvent then selects this account's name and the panel
     * becomes read-only.
     */
    private Account account = null;
    /**
     * Applied to every checkbox, combo and the check number field each time onEvent runs.
     */
    private boolean editable = true;

    public PaymentPanel () {
        // Registration comes before loadAccounts, which ends by calling notifyUiUpdate on this
        // same accessor. buildLayout runs before both because onEvent uses the widgets it creates.
        this.accessor.addListener( this );
        this.buildLayout();
        this.loadAccounts();
    }

    public PaymentPanel ( Account account ) {
        this.account = account;
        // editable is cleared before any event, so onEvent disables every input.
        this.editable = false;
        this.accessor.addListener( this );
        this.buildLayout();
        this.loadAccounts();
    }

    /**
     * Chooses default selections with one rule per combo. A list holding exactly one real account
     * (size 2 with the placeholder) selects that account. Otherwise the combo selects the name
     * returned by getAccountNameByType for that kind, or the placeholder when that is null.
     * Example: creditCards holding [placeholder, one card] selects index 1. An SQLException is
     * logged and skips the remaining steps.
     */
    public final void onEvent ( UpdateEvent event ) {
        try {
            String creditName = accessor.getAccountNameByType( AccountKind.CREDIT );
            // Without a fixed account the credit combo follows the default rule; with a fixed
            // account its name is selected instead.
            if ( this.account == null ) {
                if ( this.creditCards.size() == 2 )
                    this.creditCombo.setSelectedIndex( 1 );
                else if ( creditName != null )
                    this.creditCombo.setSelectedItem( creditName );
                else
                    this.creditCombo.setSelectedIndex( 0 );
            }
            else {
                PaymentType paymentType = PaymentType.CREDIT;
                String accountName = this.account.getAccountName();
                PaymentType current = paymentType;

                PaymentPanel self = this;
                switch ( current ) {
                case CREDIT:
                    self.creditBox.setSelected( true );
                    self.creditCombo.setSelectedItem( accountName );
                    break;
                case CASH:
                    self.cashBox.setSelected( true );
                    break;
                case DEBIT:
                    self.debitBox.setSelected( true );
                    self.debitCombo.setSelectedItem( accountName );
                    break;
                default:
                    break;
                }
            }
            // This runs on every event, so the enabled state always follows the editable flag.
            boolean editable = this.editable;

            PaymentPanel self = this;
            self.cashBox.setEnabled( editable );
            self.creditBox.setEnabled( editable );
            self.checkBox.setEnabled( editable );
            self.debitBox.setEnabled( editable );
            self.checkNumberField.setEnabled( editable );
            self.debitCombo.setEnabled( editable );
            self.checkCombo.setEnabled( editable );
            self.creditCombo.setEnabled( editable );
            String savingsName = this.accessor.getAccountNameByType( AccountKind.SAVINGS );
            // The debit and check defaults are applied in both modes, after the credit or
            // fixed-account selection above.
            if ( this.debitAccounts.size() == 2 )
                this.debitCombo.setSelectedIndex( 1 );
            else if ( savingsName != null )
                this.debitCombo.setSelectedItem( savingsName );
            else
                this.debitCombo.setSelectedIndex( 0 );
            String checkingName = this.accessor.getAccountNameByType( AccountKind.CHECKING );
            if ( this.checkingNames.size() == 2 )
                this.checkCombo.setSelectedIndex( 1 );
            else if ( checkingName != null )
                this.checkCombo.setSelectedItem( checkingName );
            else
                this.checkCombo.setSelectedIndex( 0 );
        }
        catch ( SQLException e ) {
            this.log.error( "ERROR GETING DEFAULT ACCT", e );
        }
    }

    /**
     * Fills the same Vector objects that buildLayout gave to the combos. The order fixes the index
     * mapping: savings are loaded first, checking accounts are appended, the debit names are taken
     * from that list, and only then are credit accounts appended.
     */
    private void loadAccounts () {
        try {
            if ( false )
                throw new SQLException();
            this.savingsAccounts = this.accessor.getAccountsOfType( AccountKind.SAVINGS );
            this.checkingAccounts = this.accessor.getAccountsOfType( AccountKind.CHECKING );
            // The placeholder goes first, so checkCombo index k corresponds to checkingAccounts
            // element k-1.
            this.checkingNames.addElement( "<Select Account>" );
            // Checking and credit accounts are also collected into savingsAccounts, which backs the debit account lookup.
            for ( Account checking : (Vector<Account>) this.checkingAccounts ) {
                this.savingsAccounts.addElement( checking );
                this.checkingNames.addElement( checking.getAccountName() );
            }

            // Built after the checking accounts are appended but before the credit ones, so the
            // debit names cover savings followed by checking.
            this.debitAccounts.addElement( "<Select Account>" );
            for ( Account debit : (Vector<Account>) this.savingsAccounts )
                this.debitAccounts.addElement( debit.getAccountName() );

            this.creditAccounts = this.accessor.getAccountsOfType( AccountKind.CREDIT );
            this.creditCards.addElement( "<Select Credit Card>" );
            for ( Account credit : (Vector<Account>) this.creditAccounts ) {
                this.savingsAccounts.addElement( credit );
                this.creditCards.addElement( credit.getAccountName() );
            }

            // Called last, once every name vector is filled, on the accessor this panel is
            // registered with.
            this.accessor.notifyUiUpdate();
        }
        catch ( SQLException e ) {
            this.log.error( "Excpetion occurred while setting up payment panel", e );
        }
    }

    /**
     * Four checkboxes share one row, and the card panel below holds one detail card per
     * account-bearing payment kind plus an empty card. The combos are created over checkingNames,
     * creditCards and debitAccounts, which are still empty at this point.
     */
    private void buildLayout () {
        this.setLayout( new MigLayout( "ins 0", "[]", "[][]" ) );
        JXPanel panel = new JXPanel( new MigLayout( "ins 0", "[]30[]30[]30[]", "[]" ) );
        this.cashBox = new JCheckBox( "Cash" );
        // Each box gets its own PaymentPanelCheckboxListener, and all of them are given this
        // panel.
        this.cashBox.addItemListener( new PaymentPanelCheckboxListener( this ) );
        this.creditBox = new JCheckBox( "Credit" );
        this.creditBox.addItemListener( new PaymentPanelCheckboxListener( this ) );
        this.checkBox = new JCheckBox( "Check" );
        this.checkBox.addItemListener( new PaymentPanelCheckboxListener( this ) );
        this.debitBox = new JCheckBox( "Debit" );
        this.debitBox.addItemListener( new PaymentPanelCheckboxListener( this ) );
        this.checkNumberField = new JTextField( 5 );
        JLabel label = new JLabel( "Check #:" );
        this.accountLabel = new JLabel( "Account:" );
        this.checkCombo = new JComboBox( this.checkingNames );
        panel.add( this.cashBox );
        panel.add( this.creditBox );
        panel.add( this.debitBox );
        panel.add( this.checkBox, "wrap" );
        this.add( panel, "grow, span, wrap" );
        // The card names "blank", "check number", "credit" and "account" are the keys a CardLayout
        // show call must use. The first card added, the empty one, is shown initially.
        this.cardPanel = new JXPanel( new CardLayout() );
        this.cardPanel.add( new JXPanel(), "blank" );
        JXPanel panel1;
        (panel1 = new JXPanel( new MigLayout( "ins 0", "[right]5[]15[right]5[]", "[]" ) )).add( label );
        panel1.add( this.checkNumberField );
        panel1.add( this.accountLabel );
        panel1.add( this.checkCombo );
        this.cardPanel.add( panel1, "check number" );
        JXPanel panel2 = new JXPanel( new MigLayout( "ins 0", "[right]5[]", "[]" ) );
        this.creditCombo = new JComboBox( this.creditCards );
        panel2.add( new JLabel( "Credit Cards:" ) );
        panel2.add( this.creditCombo );
        this.cardPanel.add( panel2, "credit" );
        JXPanel panel3 = new JXPanel( new MigLayout( "ins 0", "[right]5[]", "[]" ) );
        this.debitCombo = new JComboBox( this.debitAccounts );
        panel3.add( new JLabel( "Debit Account:" ) );
        panel3.add( this.debitCombo );
        this.cardPanel.add( panel3, "account" );
        this.add( this.cardPanel, "grow, span" );
    }

    /**
     * Returns false only when no box is checked, or when Check is checked with a non-empty number
     * that Integer.parseInt rejects, and shows an error dialog in either case. An empty check
     * number passes, and so does credit or debit with no account chosen. Example: "12a" fails,
     * while "" and "120" pass.
     */
    public final boolean validateInput () {
        boolean valid = false;
        if ( !this.checkBox.isSelected() && !this.cashBox.isSelected() && !this.creditBox.isSelected() && !this.debitBox.isSelected() )
            JOptionPane.showMessageDialog( null, "Select a payment type for this purchase.", "Invalid Input", JOptionPane.ERROR_MESSAGE );
        else if ( this.checkBox.isSelected() && this.checkNumberField.getText().length() > 0 ) {
            try {
                Integer.parseInt( this.checkNumberField.getText() );
                valid = true;
            }
            catch ( NumberFormatException e ) {
                JOptionPane.showMessageDialog( null, "Invalid Check Number entered.", "Invalid Input", JOptionPane.ERROR_MESSAGE );
            }
        }
        else
            valid = true;
        return valid;
    }

    /**
     * The boxes are independent checkboxes, so when several are selected the first in the order
     * check, credit, debit, cash decides; with none selected the purchase is left unchanged. An
     * account id is written only when a real entry (index above 0) is chosen, so the placeholder
     * leaves the purchase's existing id.
     */
    public final void writeToTransaction ( Purchase purchase ) {
        if ( this.checkBox.isSelected() ) {
            purchase.setPaymentType( PaymentType.CHECK );
            // An empty field stores check number 0. A non-numeric entry makes parseInt throw here,
            // so validateInput has to pass first.
            if ( this.checkNumberField.getText().length() > 0 )
                purchase.setCheckNum( Integer.parseInt( this.checkNumberField.getText() ) );
            else
                purchase.setCheckNum( 0 );
            // Example: checkCombo index 2 reads checkingAccounts element 1, the second checking
            // account.
            if ( this.checkCombo.getSelectedIndex() > 0 )
                purchase.setAcctId( ((Account) this.checkingAccounts.elementAt( this.checkCombo.getSelectedIndex() - 1 )).getAccountId() );
        }
        else if ( this.creditBox.isSelected() ) {
            purchase.setPaymentType( PaymentType.CREDIT );
            if ( this.creditCombo.getSelectedIndex() > 0 )
                purchase.setAcctId( ((Account) this.creditAccounts.elementAt( this.creditCombo.getSelectedIndex() - 1 )).getAccountId() );
        }
        else if ( this.debitBox.isSelected() ) {
            purchase.setPaymentType( PaymentType.DEBIT );
            // Debit index k reads savingsAccounts element k-1, which holds savings and then
            // checking accounts in the same order as their names.
            if ( this.debitCombo.getSelectedIndex() > 0 )
                purchase.setAcctId( ((Account) this.savingsAccounts.elementAt( this.debitCombo.getSelectedIndex() - 1 )).getAccountId() );
        }
        else if ( this.cashBox.isSelected() ) {
            purchase.setPaymentType( PaymentType.CASH );
            // Cash sets the account id to 0.
            purchase.setAcctId( 0 );
        }
    }

    /**
     * Locks the account choice, for a purchase whose account is given by a downloaded transaction.
     */
    public final void disableAccountPopup () {
        this.creditCombo.setEnabled( false );
        this.debitCombo.setEnabled( false );
        this.checkCombo.setEnabled( false );
    }

    public final void clearCheckNumber () {
        this.checkNumberField.setText( "" );
    }

    /**
     * Checks the box for the purchase's payment type and selects its account by name, so a combo
     * shows the account only if it holds that exact name.
     */
    public final void readFromTransaction ( Purchase purchase ) {
        try {
            if ( false )
                throw new SQLException();
            switch ( purchase.getPaymentType() ) {
            case CREDIT:
                this.creditBox.setSelected( true );
                // A deleted credit account falls back to the placeholder even though its name was
                // looked up.
                String accountName = this.accessor.getAccountName( purchase.getAcctId() );
                if ( !this.accessor.isAccountDeleted( purchase.getAcctId() ) )
                    this.creditCombo.setSelectedItem( accountName );
                else
                    this.creditCombo.setSelectedIndex( 0 );
                break;
            case CASH:
                this.cashBox.setSelected( true );
                break;
            case CHECK:
                this.checkBox.setSelected( true );
                // A check number or account id of 0 or less leaves the field and the combo
                // unchanged, matching writeToTransaction's use of 0 for none.
                if ( purchase.getCheckNum() > 0 )
                    this.checkNumberField.setText( (new Integer( purchase.getCheckNum() )).toString() );

                if ( purchase.getAcctId() > 0 ) {
                    String checkName = this.accessor.getAccountName( purchase.getAcctId() );
                    this.checkCombo.setSelectedItem( checkName );
                }
                break;
            case DEBIT:
                this.debitBox.setSelected( true );
                String debitName = this.accessor.getAccountName( purchase.getAcctId() );
                this.debitCombo.setSelectedItem( debitName );
                break;
            default:
                break;
            }
        }
        catch ( SQLException e ) {
            // The box checked before the failure stays checked.
            this.log.error( "Error getting account name for account id: " + purchase.getAcctId(), e );
        }
    }
}

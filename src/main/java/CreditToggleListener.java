/*
 * Keeps the default-account checkbox in step with the account type. Type indexes above 1 clear and
 * disable it, and other types enable it only while the owner has no default.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreditToggleListener implements ActionListener {
    private AccountsPanel owner;

    CreditToggleListener ( AccountsPanel owner ) {
        this.owner = owner;
    }

    public final void actionPerformed ( ActionEvent event ) {
        if ( owner.accountTypeBox.getSelectedIndex() > 1 ) {
            owner.defaultCheckBox.setSelected( false );
            owner.defaultCheckBox.setEnabled( false );
        }
        else if ( !owner.hasDefault )
            owner.defaultCheckBox.setEnabled( true );
    }
}

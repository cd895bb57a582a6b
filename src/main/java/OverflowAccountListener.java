import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Moves the overflow flag to the selected account (or to the dedicated
 * overflow account) and marks the current account deleted
 */
final class OverflowAccountListener implements ActionListener {

	private OverflowAccountDialog owner;

	OverflowAccountListener(OverflowAccountDialog overflowAccountDialog) {
		this.owner = overflowAccountDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Account selectedAccount;
		String accountName;

		// Index 0 counts as no account chosen; the dialog still closes afterwards.
		try {
			// If the overflow account has not been selected
			if ( this.owner.overflowCombo.getSelectedIndex() == 0 ) {
				JOptionPane.showMessageDialog( this.owner.dialog, "No Account Selected", "Input Error", JOptionPane.ERROR_MESSAGE );
			} else {

				// If the selected account is not "Dedicated Overflow"
				if ( !( accountName = this.owner.overflowCombo.getSelectedItem().toString() ).equalsIgnoreCase( "Dedicated Overflow" ) ) {

					/** Find this item in list of accounts **/
					selectedAccount = null;
					// Matched by name ignoring case and the first match wins; no match changes
					// nothing, yet the dialog still closes.
					for (Account element : (Vector<Account>)this.owner.items) {
						if ( element.getAccountName().equalsIgnoreCase( accountName ) ) {
							selectedAccount = element;
							break;
						}
					}

					if ( selectedAccount != null ) {

						// If the overflow account being deleted is of type overflow
						if ( this.owner.account.getAccountType() == AccountKind.OVERFLOW ) {
							// A dedicated overflow account hands its balance over, e.g. 40 + 25
							// leaves 65 on the new account and 0 on the old.
							selectedAccount.setBalance( selectedAccount.getBalance() + this.owner.account.getBalance() );
							this.owner.account.setBalance( 0 );
						}

						selectedAccount.setOverflow( true );
						this.owner.account.setDeleted( true );
						this.owner.account.setOverflow( false );
						// The new overflow account is saved before the old one is saved as
						// deleted.
						this.owner.eventBus.updateAccount( selectedAccount );
						this.owner.eventBus.updateAccount( this.owner.account );
						AccountTree.reloadKeepingSelection();
					}
				} else {

					// Check to see if the dedicated overflow account has been previously deleted.
					if ( ( selectedAccount = this.owner.eventBus.getOverflowAccount() ) != null ) {
						// A previously deleted dedicated account is revived rather than created a
						// second time.
						selectedAccount.setDeleted( false );
						selectedAccount.setOverflow( true );
						this.owner.eventBus.updateAccount( selectedAccount );

					}
					// Else the item has not been previously deleted
					else {
						// Created only when getOverflowAccount finds none; no balance is moved in
						// this branch.
						selectedAccount = new Account();
						selectedAccount.setAccountType( AccountKind.OVERFLOW );
						selectedAccount.setOverflow( true );
						selectedAccount.setAccountName( "Dedicated Overflow" );
						this.owner.eventBus.insertAccount( selectedAccount );
					}

					this.owner.account.setDeleted( true );
					this.owner.account.setOverflow( false );
					this.owner.eventBus.updateAccount( this.owner.account );
					AccountTree.reloadKeepingSelection();
				}
			}
		} catch (SQLException sql) {
			// On SQL error it logs, reports the failure and leaves the dialog open.
			OverflowAccountDialog.log.error( sql, sql );
			JOptionPane.showMessageDialog( this.owner.dialog, "Unable to update the accounts", "Database Error", JOptionPane.ERROR_MESSAGE );
			return;
		}

		HomeFrame.showBlankPanel();
		this.owner.dialog.dispose();
	}
}

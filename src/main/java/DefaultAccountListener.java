/*
 * Keeps at most one default account per account kind in the account form: when the default box
 * becomes checked, it asks the database for another default of the selected kind and, if one
 * exists, warns and unchecks the box.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class DefaultAccountListener implements ItemListener
{
	private FormController owner;


	DefaultAccountListener( final FormController f )
	{
		owner = f;
	}//DefaultAccountListener()

	@Override
	public final void itemStateChanged( final ItemEvent ie )
	{
		// Unchecking is not validated, which also ends quietly the extra call fired by
		// setSelected(false) below.
		if ( owner.defaultBox.isSelected() == false )
			return;

		try
		{
			if ( owner.mode == EditMode.ADD && owner.typeCombo.getSelectedIndex() > 0 )
			{
				final AccountKind type = owner.selectedKind();

				if ( owner.db.hasDefaultAccount( type ) )
				{
					JOptionPane.showMessageDialog( owner.dialog, "There is already a default account selected for this account type", "Default Selected", JOptionPane.WARNING_MESSAGE );
					owner.defaultBox.setSelected( false );
				}
			}
			else
			{
				// The form's own account id is excluded so an account already marked default does
				// not clash with itself.
				final AccountKind type = owner.selectedKind();
				final int id = owner.account.getAccountId();

				if ( owner.db.hasDefaultAccountExcluding( type, id ) )
				{
					JOptionPane.showMessageDialog( owner.dialog, "There is already a default account selected for this account type", "Default Selected", JOptionPane.WARNING_MESSAGE );
					owner.defaultBox.setSelected( false );
				}
			}
		}
		catch ( SQLException e )
		{
			FormController.logger.error( e );
		}
	}//itemStateChanged()

}//class DefaultAccountListener

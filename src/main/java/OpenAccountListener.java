import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

/**
 * ActionListener to handle Open/Add Account click event.
 */
final class OpenAccountListener
	implements ActionListener
{
	private AccountMatchDialog owner;

	OpenAccountListener(AccountMatchDialog owner)
	{
		this.owner = owner;
	}

	/**
	 * This method will handle the click event to open/add an account.
	 * 
	 * @param e
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// Nothing happens unless isInputValid(). On SQLException the error is only logged and the
		// dialog stays open.
		if (AccountMatchDialog.isAccountSelected(owner))
		{
			try
			{
				int id = owner.eventBus.getAccountID(owner.accountCombo.getSelectedItem().toString());
				Account account = owner.eventBus.getAccount2(id);
				MainController mainController = new MainController();

				// The alias is stored before the import, so it stays even if the import fails.
				AccountAliasStore.addAlias(id, owner.description);

				StatusBar.showImportingMessage();
				mainController.importDocument(account, owner.document);
				owner.dialog.dispose();
			}
			catch (SQLException err)
			{
				AccountMatchDialog.LOG.error(err, err);
			}
		}
	}
}

/*
 * Saves an edited account alias from a dialog and shows it in the owner's alias table. The alias
 * must be non-empty. It is stored under the account name and type first, and only then copied into
 * column 1 of the row at rowIndex. That array is then handed back to the owner's table model, the
 * owner's modify and remove buttons are disabled and the dialog closes. An exception from the
 * store leaves the row untouched; any exception is logged with rawName and shown, and the dialog
 * still closes.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class AccountAliasUpdateListener implements ActionListener
{
	private JTextField aliasField;
	private JDialog dialog;
	private String accountName;
	private String accountType;
	private Object[][] rows;
	private int rowIndex;
	private ManageAliasesDialog owner;
	private String rawName;

	AccountAliasUpdateListener(ManageAliasesDialog owner,
			JTextField aliasField, JDialog dialog, String accountName,
			String accountType, Object[][] rows, int rowIndex, String rawName)
	{
		this.owner = owner;
		this.aliasField = aliasField;
		this.dialog = dialog;
		this.accountName = accountName;
		this.accountType = accountType;
		this.rows = rows;
		this.rowIndex = rowIndex;
		this.rawName = rawName;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Only an empty string is rejected; an alias of spaces passes this check.
		if (aliasField.getText().length() == 0)
		{
			JOptionPane.showMessageDialog(dialog, "Alias is a required field."
					, "Input Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		try
		{
			AccountAliasStore.updateAlias(this.accountName, this.accountType,
					this.aliasField.getText());

			rows[rowIndex][1] = aliasField.getText();

			((ObjectTableModel) owner.table.getModel()).setRows(rows);
			owner.modifyButton.setEnabled(false);
			owner.removeButton.setEnabled(false);
			dialog.dispose();
		}
		catch (Exception exception)
		{
			ManageAliasesDialog.log.error("Error occurred updating account alias rawName: "
									+ rawName + " alias: "
									+ aliasField.getText(), exception);
			JOptionPane.showMessageDialog(dialog,
					"Error update account alias, see log for details."
					, "Unexpected Error", JOptionPane.ERROR_MESSAGE);
			dialog.dispose();
		}
	}
}
